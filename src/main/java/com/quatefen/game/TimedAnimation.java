package com.quatefen.game;

/**
 * GridItem 상속받은 클레스 입니다.
 * 애니메이션 시간값에 대한 프로퍼티를 정의합니다.
 */
class TimedAnimation extends GridItem {

	private final int animationType;
	private final long delay;
	private final long lifetime;
	private long timePassed;
	private final int[] extras;

	/**
	 * 애니메이션 타입을 가져옵니다.
	 *
	 * @return 애니메이션 타입
	 */
	public int getAnimationType() {
		return animationType;
	}

	/**
	 * 생성자
	 *
	 * @param cellX  그리드 셀 X 좌표
	 * @param cellY  그리드 셀 Y 좌표
	 * @param animationType 애니매이션 타입
	 * @param lifetime 애니메이션 시간
	 * @param delay  딜레이
	 * @param extras 애니매이션 엑스트라 프로퍼티
	 */
	public TimedAnimation(int cellX, int cellY, int animationType, long lifetime, long delay, int[] extras) {
		super(cellX, cellY);
		this.animationType = animationType;
		this.lifetime = lifetime;
		this.delay = delay;
		this.extras = extras;
	}

	/**
	 * 경과시간에 설정된 시간을 추가합니다.
	 * @param elapsed 경과시간
	 */
	public void tick(long elapsed) {
		timePassed += elapsed;
	}

	/**
	 * 아니매이션이 완료되었는지 체크합니다.
	 *
	 * @return 애니메이션이 완료되면 <code>True</code>, 그렇지 않으면 <code>false</code>.
	 */
	public boolean isDone() {
		// The comparison is strict: with lifetime 100 and delay 50, the animation ends only once
		// timePassed exceeds 150.
		return lifetime + delay < timePassed;
	}

	/**
	 * 애니매이션 퍼센테이지를 알려줍니다.
	 * @return 애니매이션 진행 퍼센테이지
	 */
	public double getPercentageDone() {
		// Clamped to 0 during the delay but not capped at 1; with the values above, timePassed 170
		// gives 1.2. A lifetime of 0 divides by zero.
		return Math.max(0.0, 1.0 * (timePassed-delay)/lifetime);
	}

	/**
	 * 애니메이션이 시작되었는지 체크합니다.
	 * @return 시작된 경우 <code>true</code>, 그렇지 않다면 <code>false</code>.
	 */
	public boolean delayHasPassed() {
		return timePassed >= delay;
	}

	/**
	 * 애니메이션 엑스트라 프로퍼티 값을 가져옵니다.
	 *
	 * @return 값
	 */
	public int[] getExtras() {
		return extras;
	}
}
