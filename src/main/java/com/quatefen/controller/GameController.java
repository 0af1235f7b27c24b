/*
 * Turns touch gestures, D-pad key releases and hat-axis motion events on one bound view into
 * game.move calls and select/back callbacks. bind registers this object as the view's touch,
 * generic-motion and key listener. setGame must be called before any directional input arrives,
 * because the handlers call game.move without a null check. Touch handling keeps state across
 * ACTION_DOWN, ACTION_MOVE and ACTION_UP: a drag while the game is idle fires swipe moves, and a
 * release with no swipe is read as a tap on a screen zone.
 */
package com.quatefen.controller;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quatefen.game.DirectionResolver;
import com.quatefen.game.GameManager;

public class GameController implements View.OnGenericMotionListener, View.OnKeyListener, View.OnTouchListener {

    /**
     * onSelect comes from the D-pad center key or a tap in the middle zone, and onBack from the
     * back key; both are skipped when no listener is bound.
     */
    public interface KeyListener {
        void onSelect();
        void onBack();
    }


    private float touchX;
    private float touchY;
    private final DirectionResolver resolver = new DirectionResolver();
    // move() 방향값: 0 위, 1 오른쪽, 2 아래, 3 왼쪽
    private GameManager game;

    /**
     * 키 입력을 수신합니다.
     */
    private KeyListener listener;
    private boolean swipeEnabled;
    /**
     * Anchor of the current stroke, reset on ACTION_DOWN, on a direction reversal and after a
     * swipe fires, so the 200-pixel travel threshold is measured from here.
     */
    private float downX;
    private float downY;
    /**
     * Position at the previous event, used to get each per-event step; it is updated on every
     * ACTION_MOVE even while the game is busy.
     */
    private float lastX;
    private float lastY;
    /**
     * Holds the step that began the current stroke on this axis; only its sign matters when
     * spotting a reversal.
     */
    private float accumX;
    private float accumY;
    private View view;
    /**
     * Set when any swipe fires in this gesture, so the release is not also taken as a tap.
     */
    private boolean swiped = false;
    /**
     * Directions map to primes 2 down, 3 up, 5 right, 7 left. Example: after a down and then a
     * right swipe it is 10, so neither of those may fire again until it is reset.
     */
    private int moveMask = 1;
    /**
     * Prime of the most recently fired direction; on a reversal moveMask is cut back to it, so
     * only that direction stays blocked.
     */
    private int lastMoveMask = 1;
    /**
     * Once true, no swipe fires until the next ACTION_DOWN, though a single event can still fire
     * one vertical and one horizontal move before it is set.
     */
    private boolean swipeFired = false;

    public void bind(View view, KeyListener listener, boolean swipeEnabled) {
        this.view = view;
        this.view.setOnTouchListener(this);
        this.view.setOnGenericMotionListener(this);
        this.view.setOnKeyListener(this);
        this.swipeEnabled = swipeEnabled;
        this.listener = listener;
    }

    private float swipeDistanceSquared() {
        return (touchX - downX) * (touchX - downX) + (touchY - downY) * (touchY - downY);
    }


    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        Log.e("Dpad", "OnGenericMotion Event press:");
        // DirectionResolver numbers LEFT, RIGHT, UP and DOWN differently from move(), hence the
        // explicit mapping; NONE and CENTER fall through with no move, and the event is consumed
        // either way.
        if (DirectionResolver.isDirectionalSource(event)) {
            switch (resolver.resolveDirection(event)) {
                case DirectionResolver.UP:
                    game.move(0);
                    break;
                case DirectionResolver.DOWN:
                    game.move(2);
                    break;
                case DirectionResolver.LEFT:
                    game.move(3);
                    break;
                case DirectionResolver.RIGHT:
                    game.move(1);
                    break;
            }
        }

        return true;
    }

    @Override
    public boolean onKey(View v, int keyCodeArg, KeyEvent event) {
        // 이벤트 종료를 확인합니다.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Acting only on ACTION_UP gives one move per press; because true is returned for
            // every event, the matching ACTION_DOWN is consumed as well.
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (listener != null) {
                        listener.onBack();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    game.move(0);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    game.move(1);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    game.move(3);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    game.move(2);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (listener != null) {
                        listener.onSelect();
                    }
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // A new touch clears the gesture state, including swipeFired and swiped, so each
            // gesture can fire its own swipe.
            case MotionEvent.ACTION_DOWN: {
                touchX = event.getX();
                touchY = event.getY();
                downX = touchX;
                downY = touchY;
                lastX = touchX;
                lastY = touchY;
                accumX = accumY = 0.0f;
                swipeFired = false;
                swiped = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchX = event.getX();
                touchY = event.getY();
                // Both masks go back to 1 on release so that no direction stays blocked into the
                // next gesture.
                moveMask = lastMoveMask = 1;

                // swipe 제스처가 발생하지 않았을 때 이동 처리
                if (!swiped && swipeEnabled) {
                    // Tap zones apply only when swipeEnabled is set; swipe detection under
                    // ACTION_MOVE does not check it. Example with a 1000x1000 view: (500,500) is
                    // in the 30%–70% centre box and calls onSelect, (500,100) moves up, and
                    // (100,500) matches neither vertical rule and moves left.
                    int width = view.getWidth();
                    int height = view.getHeight();
                    if (touchX > (double) width * 0.3
                            && touchX < (double) width * 0.7) {
                        if (touchY > (double) height * 0.3
                                && touchY < (double) height * 0.7) {
                            if(listener != null) {
                                listener.onSelect();
                            }
                            return true;
                        }
                    }
                    // Because && binds tighter than ||, UP means the upper half of the centre
                    // column or the top 20% at any x; DOWN mirrors this below.
                    if(touchY < height / 2
                            && touchX > (double) width * 0.3
                            && touchX < (double) width * 0.7
                            || touchY < (double) height * 0.2) {
                        //UP
                        game.move(0);
                    } else if(touchY > height / 2
                            && touchX > (double) width * 0.3
                            && touchX < (double) width * 0.7
                            || touchY > (double) height * 0.8) {
                        //DOWN
                        game.move(2);
                    } else if(touchX < width / 2) {
                        //LEFT
                        game.move(3);
                    } else if(touchX > width / 2) {
                        //RIGHT
                        game.move(1);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchX = event.getX();
                touchY = event.getY();
                boolean doCheckMove = false;

                // Swipes are detected only while the game is idle, so a drag during a running move
                // fires nothing.
                if (game.isIdle()) {
                    // 이동 처리
                    float newAccumX = accumX + (touchX - lastX);
                    float oldAccumX = accumX;
                    float moveX = touchX - lastX;
                    // The new sum is smaller than the sum of magnitudes only when this step's sign
                    // is opposite to accumX, meaning the finger reversed. Example: accumX 30 and a
                    // step of -15 give 15 < 45, and since the step exceeds 10 px the stroke
                    // restarts here with accumX -15.
                    if (Math.abs(newAccumX) < (Math.abs(oldAccumX) + Math.abs(moveX))) {
                        if (Math.abs(moveX) > 10.0f && Math.abs(touchX - downX) > 0) {
                            accumX = moveX;
                            downX = touchX;
                            downY = touchY;
                            moveMask = lastMoveMask;
                        }
                    }
                    if (accumX == 0.0f) {
                        accumX = moveX;
                    }

                    float newAccumY = accumY + (touchY - lastY);
                    float oldAccumY = accumY;
                    float moveY = touchY - lastY;
                    if (Math.abs(newAccumY) < (Math.abs(oldAccumY) + Math.abs(moveY))) {
                        if (Math.abs(moveY) > 10.0f && Math.abs(touchY - downY) > 0) {
                            accumY = moveY;
                            downX = touchX;
                            downY = touchY;
                            moveMask = lastMoveMask;
                        }
                    }
                    if (accumY == 0.0f) {
                        accumY = moveY;
                    }

                    // moveMask는 이미 처리한 방향을 소수(2, 3, 5, 7)의 곱으로 기록합니다.
                    if (swipeDistanceSquared() > 0 && !swipeFired) {
                        // A direction fires when either this event's step is at least 20 px and
                        // not smaller than the other axis's step, or travel from the anchor
                        // reaches 200 px, and in both cases its prime must not yet be in moveMask.
                        // The vertical and horizontal chains are separate, so a diagonal event can
                        // fire two moves.
                        if ((moveY >= 20.0f && Math.abs(moveY) >= Math.abs(moveX) || (touchY - downY) >= 200)
                                && moveMask % 2 != 0) {
                            moveMask *= 2;
                            lastMoveMask = 2;
                            game.move(2);
                            swiped = true;
                            doCheckMove = true;
                        }
                        else if ((moveY <= -20.0f && Math.abs(moveY) >= Math.abs(moveX) || (touchY - downY) <= -200)
                                && moveMask % 3 != 0) {
                            moveMask *= 3;
                            lastMoveMask = 3;
                            game.move(0);
                            swiped = true;
                            doCheckMove = true;
                        }
                        if ((moveX >= 20.0f && Math.abs(moveX) >= Math.abs(moveY) || (touchX - downX) >= 200)
                                && moveMask % 5 != 0) {
                            moveMask *= 5;
                            lastMoveMask = 5;
                            game.move(1);
                            swiped = true;
                            doCheckMove = true;
                        }
                        else if ((moveX <= -20.0f && Math.abs(moveX) >= Math.abs(moveY) || (touchX - downX) <= -200)
                                && moveMask % 7 != 0) {
                            moveMask *= 7;
                            lastMoveMask = 7;
                            game.move(3);
                            swiped = true;
                            doCheckMove = true;
                        }
                        if (doCheckMove) {
                            swipeFired = true;
                            downX = touchX;
                            downY = touchY;
                        }
                    }
                }
                lastX = touchX;
                lastY = touchY;
                break;
            }
        }
        return true;
    }


    /**
     * 게임 매니저를 설정합니다.
     *
     * @param game 게임 매니저
     */
    public void setGame(GameManager game) {
        this.game = game;
    }
}
