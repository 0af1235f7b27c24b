/*
 * Keeps the current and best score, shows them in two optional TextViews, stores the best in the
 * private "score" preferences and reports it through ScoreSubmitter. bindViews reloads the stored
 * best and zeroes the current score. After that, each onScoreChanged updates the display, and when
 * the score beats the best it saves and submits the new best.
 */
package com.quatefen.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.library.common.ScoreSubmitter;
import com.quatefen.game.GameManager;

/**
 * 게임 스코어를 관리하는 클래스 입니다.
 */
public class ScoreManager implements GameManager.ScoreListener {
	private TextView scoreView;
	private TextView bestView;
	private final SharedPreferences prefs;
	private long score;
	private long highScore;
	private final Context context;

	public ScoreManager(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("score", Context.MODE_PRIVATE);
	}

	private void resetScore() {
		// update score
		highScore = loadHighScore();
		if (bestView != null) {
			bestView.setText(highScore + "");
		}
		score = 0;
		if (scoreView != null) {
			scoreView.setText(score + "");
		}
	}

	private void saveHighScore(long highScore) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("score.highscore", highScore);
		edit.apply();
	}

	/**
	 * 점수를 업데이트 합니다.
	 * @param score 점수
	 */
	private void updateScore(long score) {
		this.score = score;
		if (scoreView != null) {
			scoreView.setText(this.score + "");
		}

		// highScore is read from storage only in bindViews; before that it is 0, so any positive
		// score counts as a new best. apply() writes the preference asynchronously.
		if (this.score > highScore) {
			highScore = this.score;
			if (bestView != null) {
				bestView.setText(highScore + "");
			}
			saveHighScore(highScore);
			ScoreSubmitter.sendScore(context, highScore);
		}
	}

	/**
	 * 저장된 최고 점수를 불러옵니다.
	 *
	 * @return 점수
	 */
	public long loadHighScore() {
		if (prefs == null) {
			return -1;
		}

		long score = prefs.getLong("score.highscore", 0);
		ScoreSubmitter.sendScore(context, score);
		return score;
	}

	@Override
	public void onScoreChanged(long score) {
		updateScore(score);
	}

	/**
	 * 점수 뷰를 설정합니다.
	 *
	 * @param scoreView  스코어 뷰
	 * @param bestView   하이스코어 뷰
	 */
	public void bindViews(TextView scoreView, TextView bestView) {
		this.scoreView = scoreView;
		this.bestView = bestView;
		resetScore();
	}
}
