package com.quatefen.game;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * 애니메이션 그리드 클레스 입니다.
 * 주어진 그리드 셀의 애니메이션 큐에 적용합니다.
 */
class AnimationGrid {

	/**
	 * One list per cell, indexed [x][y]. Any coordinates other than (-1, -1) must lie within the
	 * constructor's width and height.
	 */
	private final ArrayList<TimedAnimation>[][] field;
	private final ArrayList<TimedAnimation> globalAnimation;
	/**
	 * Count of added animations that have not yet finished. isAnimationActive() relies on it.
	 */
	private int animating = 0;
	private boolean oldAnimationExisted = false;

	/**
	 * 주어진 x, y 위치의 {@link TimedAnimation} 리스트를 가져옵니다.
	 *
	 * @param x  x 위치
	 * @param y  y 위치
	 * @return {@link TimedAnimation} 객체 리스트
	 */
	ArrayList<TimedAnimation> getCell(int x, int y) {
		return field[x][y];
	}

	@SuppressWarnings("unchecked")
	AnimationGrid(int width, int height) {
		field = (ArrayList<TimedAnimation>[][]) Array.newInstance(ArrayList.class, width, height);
		globalAnimation = new ArrayList<>();

		for (int xx = 0; xx < width; xx++) {
			for (int yy = 0; yy < height; yy++) {
				field[xx][yy] = new ArrayList<>();
			}
		}
	}

	/**
	 * 새 {@link TimedAnimation}를 그리드에 추가합니다.
	 * @param x  x 좌표
	 * @param y  y 좌표
	 * @param animationType  애니메이션 타입
	 * @param duration  기간
	 * @param delay  딜레이
	 * @param values 애니메이션 엑스트라 값
	 */
	void addCell(int x, int y, int animationType, long duration, long delay, int[] values) {
		TimedAnimation animationToAdd = new TimedAnimation(x, y, animationType, duration, delay, values);
		// (-1, -1) marks an animation that belongs to the whole grid instead of one cell.
		if (x == -1 && y == -1) {
			globalAnimation.add(animationToAdd);
		} else {
			field[x][y].add(animationToAdd);
		}
		animating++;
	}

	/**
	 * {@link TimedAnimation} 타이머를 처리합니다.
	 *
	 * @param deltaTime  경과 시간
	 */
	void tickAll(long deltaTime) {
		final ArrayList<TimedAnimation> doneAnimations = new ArrayList<>();
		for (TimedAnimation a: globalAnimation) {
			a.tick(deltaTime);
			if (a.isDone()) {
				doneAnimations.add(a);
				animating--;
			}
		}

		for (ArrayList<TimedAnimation>[] aField: field) {
			for (ArrayList<TimedAnimation> animationList: aField) {
				for (TimedAnimation animation : animationList) {
					animation.tick(deltaTime);

					if (animation.isDone()) {
						doneAnimations.add(animation);
						animating--;
					}
				}
			}
		}

		// Removal waits until iteration ends, because removing from a list inside its for-each
		// would throw ConcurrentModificationException.
		for (TimedAnimation a: doneAnimations) {
			clearAnimation(a);
		}
	}

	/**
	 * 애니메이션 이후 클린업 진행합니다.
	 *
	 * @param done  애니메이션 객체
	 */
	private void clearAnimation(TimedAnimation done) {
		ArrayList<TimedAnimation> list;
		if (done.getX() == -1 && done.getY() == -1) {
			list = globalAnimation;
		} else {
			list = field[done.getX()][done.getY()];
		}
		list.remove(done);
	}

	/**
	 * 애니메이션 진행 상태를 반환합니다.
	 *
	 * @return <code>true</code>인 경우, 애니메이션은 여전히 진행중 입니다.
	 */
	boolean isAnimationActive() {
		if (animating != 0) {
			oldAnimationExisted = true;
			return true;
		}

		// Reports active for one extra call after the last animation ends, so the final frame
		// still gets drawn.
		if (oldAnimationExisted) {
			oldAnimationExisted = false;
			return true;
		}

		return false;
	}

	/**
	 * 애니메이션 그리드의 모든 셀을 클리어합니다.
	 */
	void cancelAnimations() {
		for (ArrayList<TimedAnimation>[] aField : field) {
			for (ArrayList<TimedAnimation> animationList : aField) {
				animationList.clear();
			}
		}
		globalAnimation.clear();
		// oldAnimationExisted is left unchanged, so the next check may still return true once.
		animating = 0;
	}
}
