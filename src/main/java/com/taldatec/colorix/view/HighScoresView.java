/*
 * High-score screen made of a plain background with a HighScoresViewPart above it. The part
 * receives the score list and the main-menu flag, and the back-button hit test and its animation
 * are forwarded to it.
 */
package com.taldatec.colorix.view;

import com.taldatec.colorix.model.HighScores;
import com.taldatec.rainbow.View;

public class HighScoresView extends View {

	private BackgroundViewSimple backgroundView;

	private HighScoresViewPart highScoreViewPart;

	public HighScoresView(HighScores highScores, boolean isFromMainMenu) {
		backgroundView = new BackgroundViewSimple();

		highScoreViewPart = new HighScoresViewPart(highScores, isFromMainMenu);
		
		addView(backgroundView, 0, true);

		addView(highScoreViewPart, 1, true);
	}

	public boolean isBackClicked(int x, int y) {
		return highScoreViewPart.isBackClicked(x, y);
	}

	public void animateBackButton() {
		highScoreViewPart.animateBackButton();
	}

	public void finishAnimateBackButton() {
		highScoreViewPart.finishAnimateButton();
	}

}
