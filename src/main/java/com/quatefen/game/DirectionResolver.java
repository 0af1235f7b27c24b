package com.quatefen.game;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 디렉션 레졸버 클레스 입니다.
 */
public class DirectionResolver {

	/**
	 * Up 방향값 입니다.
	 */
	public static final int UP = 0;
	/**
	 * LEFT 방향값 입니다.
	 */
	public static final int LEFT = 1;
	/**
	 * RIGHT 방향값 입니다.
	 */
	public static final int RIGHT = 2;
	/**
	 * DOWN 방향값 입니다.
	 */
	public static final int DOWN = 3;
	/**
	 * CENTER 방향값 입니다.
	 */
	public static final int CENTER = 4;
	/**
	 * 방향값 알 수 없음 입니다.
	 */
	public static final int NONE = -1;

	/**
	 * Reset on each call, so an event that matches no direction, such as a released hat (axis 0),
	 * returns NONE.
	 */
	private int lastDirection = NONE;

	/**
	 * 입력된 InputEvent의 소스를 검사합니다.
	 * @param event {@link InputEvent}.
	 * @return 소스에 {@link InputDevice#SOURCE_DPAD} 비트가 모두 설정되어 있으면 <code>true</code>, 그렇지 않다면 <code>false</code>.
	 */
	public static boolean isDirectionalSource(InputEvent event) {
		return (event.getSource() & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD;
	}

	/**
	 * 입력된 디렉션을 UP, DOWN, LEFT, RIGHT, CENTER, NONE 중 하나로 구분지어 반환합니다.
	 *
	 * @param event  디렉션 {@link InputEvent}.
	 * @return 방향값
	 */
	public int resolveDirection(InputEvent event) {
		if (!isDirectionalSource(event)) {
			return DirectionResolver.NONE;
		}
		lastDirection = DirectionResolver.NONE;

		// resolves Motion event
		if (event instanceof MotionEvent) {
			MotionEvent motionEvent = (MotionEvent) event;
			float horizontalAxisValue = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
			float verticalAxisValue = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);
			// resolve horizontal axis value
			if (Float.compare(horizontalAxisValue, -1.0F) == 0) {
				lastDirection = DirectionResolver.LEFT;
			} else if (Float.compare(horizontalAxisValue, 1.0F) == 0) {
				lastDirection = DirectionResolver.RIGHT;
			}
			// resolve vertical axis value
			else if (Float.compare(verticalAxisValue, -1.0F) == 0) {
				lastDirection = DirectionResolver.UP;
			} else if (Float.compare(verticalAxisValue, 1.0F) == 0) {
				lastDirection = DirectionResolver.DOWN;
			}

		} else if (event instanceof KeyEvent) {
			KeyEvent keyEvent = (KeyEvent) event;
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				lastDirection = DirectionResolver.LEFT;
			} else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				lastDirection = DirectionResolver.RIGHT;
			} else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				lastDirection = DirectionResolver.UP;
			} else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				lastDirection = DirectionResolver.DOWN;
			} else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
				lastDirection = DirectionResolver.CENTER;
			}
		}
		// Returns NONE when the source check fails or when the event matches no direction.
		return lastDirection;
	}
}
