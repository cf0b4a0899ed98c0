/*
 * Draws a six-digit score from bitmap digits, right-aligned inside a fixed screen rectangle,
 * whenever the clip rectangle touches that area. It reports no dirty rectangles of its own. The
 * hasChanged flag is cleared once the digits are drawn.
 */
package com.taldatec.colorix.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class HighScoresListView extends ColorixViewPart {
	
	public static final int MOVER_MAKING_FONTS_CLOSER = 2;
	
	private static final int SCORE_SIZE = 6;
	private long score;
	private static final int SCORE_POSITION_LEFT = 207;
	private static final int SCORE_POSITION_TOP = 180;
	private static final int SCORE_POSITION_RIGHT =  316;
	private static final int SCORE_POSITION_BOTTOM =  SCORE_POSITION_TOP + 25;
	
	private final Rect scoreRect = new Rect(SCORE_POSITION_LEFT, SCORE_POSITION_TOP, SCORE_POSITION_RIGHT, SCORE_POSITION_BOTTOM);
	
	private boolean hasChanged = false;

	@Override
	public boolean paintHasChanged() {
		return hasChanged;
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
		
		if (Rect.intersects(rect, scoreRect)) {
			Bitmap[] numbers = BitmapStore.getInstance().getScoreNumbers();
			
			int[] scoreInt = new int[SCORE_SIZE];
			// Splits the score into six digits, from the most significant down, keeping leading
			// zeros. Example: 4207 gives 0, 0, 4, 2, 0, 7.
			long divider = (long) Math.pow(10, SCORE_SIZE - 1);
			long tempScore = score;
			for (int counter = 0; counter < SCORE_SIZE; counter++) {
				int digit = (int) (tempScore / divider);
				scoreInt[counter] = digit;
				tempScore -= digit * divider;
				divider = divider / 10;
			}
			
			int moverX = 0;
			// Digits are placed from the last one leftward, and each step moves left by that
			// digit's width less 2 px. Neighbouring digits therefore overlap slightly, and the
			// last digit ends at SCORE_POSITION_RIGHT.
			for (int counter = SCORE_SIZE - 1; counter >= 0; counter--) {
				moverX += numbers[scoreInt[counter]].getWidth() - MOVER_MAKING_FONTS_CLOSER;
				c.drawBitmap(numbers[scoreInt[counter]], SCORE_POSITION_RIGHT - moverX, SCORE_POSITION_TOP, p);
			}
			
			hasChanged = false;
		}
	}

	@Override
	public void resetPaintedRectangles() {
		
	}

	@Override
	public void tick() {
		
	}

	@Override
	public Rect[] getPaintedRectangles() {
		return null;
	}

	@Override
	public int getPaintedRectanglesCount() {
		return 0;
	}
	
	

}
