/*
 * Draws the running score as up to seven digits, left-aligned from x 210 inside a fixed rectangle.
 * It repaints only on demand: scoreWasChaged copies the model's score and marks the view dirty.
 * While dirty, the view reports one dirty rectangle, and paintPart clears the flag once the digits
 * are drawn.
 */
package com.taldatec.colorix.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ScoreView extends ColorixViewPart {

	private static final int SCORE_POSITION_LEFT = 210;
	private static final int SCORE_POSITION_TOP = 182;
	private static final int SCORE_POSITION_RIGHT = 316;
	private static final int SCORE_POSITION_BOTTOM = 207;

	/**
	 * Each digit is advanced by its width minus this many pixels, so neighbouring digits overlap.
	 */
	public static final int MOVER_MAKING_FONTS_CLOSER = 3; // number of pixels

	/**
	 * Seven digit slots, which is enough for scores up to 9999999.
	 */
	private static final int SCORE_SIZE = 7;

	private long score;

	private final Rect scoreRect = new Rect(SCORE_POSITION_LEFT, SCORE_POSITION_TOP,
			SCORE_POSITION_RIGHT, SCORE_POSITION_BOTTOM);

	private boolean hasChanged = false;

	private int[] scoreInt = new int[SCORE_SIZE];

	private Rect[] cachedRect = new Rect[1];

	@Override
	public Rect[] getPaintedRectangles() {
		// Returns null when nothing changed, so the caller has no area to repaint.
		return hasChanged ? cachedRect : null;
	}

	public ScoreView() {
		super();
		cachedRect[0] = new Rect(SCORE_POSITION_LEFT, SCORE_POSITION_TOP, SCORE_POSITION_RIGHT,
				SCORE_POSITION_BOTTOM);
	}

	@Override
	public boolean paintHasChanged() {
		return hasChanged;
	}

	@Override
	public void paintPart(Canvas canvas, Paint paint, Rect clipRect) {

		// Skips drawing when the area being redrawn does not touch the score.
		if (!Rect.intersects(clipRect, scoreRect)) {
			return;
		}

		Bitmap[] numbers = BitmapStore.getInstance().getScoreNumbers();

		// calculate the score
		long divider = (long) Math.pow(10, SCORE_SIZE - 1);
		long s = score;
		for (int i = 0; i < SCORE_SIZE; i++) {
			int div = (int) (s / divider);
			// Clamping makes larger scores saturate. For 12345678 the first slot gets 9 and leaves
			// 3345678, every later quotient is also above 9, and the display becomes 9999999.
			if (div > 9) {
				div = 9;
			}
			scoreInt[i] = div;
			s -= div * divider;
			divider /= 10;
		}

		// draw the bitmaps
		int curr = 0;
		// Leading zeros are skipped until the first non-zero digit, so 305 is drawn as three
		// glyphs, not seven.
		boolean fiterZeros = true;
		for (int i = 0; i < SCORE_SIZE; i++) {
			if (scoreInt[i] != 0) {
				fiterZeros = false;
			}

			if (!fiterZeros) {

				canvas.drawBitmap(numbers[scoreInt[i]], curr + SCORE_POSITION_LEFT,
						SCORE_POSITION_TOP, paint);
				curr += numbers[scoreInt[i]].getWidth() - MOVER_MAKING_FONTS_CLOSER;
			}
		}

		// All seven slots were zero, so a single 0 is drawn instead of nothing.
		if (fiterZeros) {
			canvas.drawBitmap(numbers[0], SCORE_POSITION_LEFT, SCORE_POSITION_TOP, paint);
		}

		hasChanged = false;

	}

	@Override
	public void resetPaintedRectangles() {
		hasChanged = false;
	}

	@Override
	public void tick() {

	}

	/**
	 * The score is copied here, so paintPart shows the value from the last call, not the model's
	 * live value.
	 */
	public void scoreWasChaged() {
		hasChanged = true;
		score = gameModel.getScore();
	}

	@Override
	public int getPaintedRectanglesCount() {
		return hasChanged ? 1 : 0;
	}
}
