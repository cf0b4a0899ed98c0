/*
 * Draws the animated combo bitmap on every cell the model marks in its combo array. wasActivated
 * computes one screen rectangle per marked cell, and these are reported as the area to repaint.
 * paintPart draws the frame that the model's combo animation tick selects. resetPaintedRectangles
 * drops the list and the remembered count.
 */
package com.taldatec.colorix.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;

public class ComboElementView extends ColorixViewPart {

	/**
	 * Null until wasActivated; its length equals the combo count read there.
	 */
	private Rect[] cachedRect = null;
	/**
	 * Combo count the array was last sized for; the array is reallocated only when this changes.
	 */
	int oldComboCounter = 0;
	Rect sharedScreenRect = new Rect();
	Rect sharedRect = new Rect();

	public Rect[] getPaintedRectangles() {
		return cachedRect;
	}

	public boolean paintHasChanged() {
		return (cachedRect != null);
	}

	public void paintPart(Canvas canvas, Paint paint, Rect rect) {
		drawBoard(canvas, paint, rect);
	}

	public void resetPaintedRectangles() {
		cachedRect = null;
		oldComboCounter = 0;
	}

	public void tick() {

	}

	/**
	 * A null clip covers all cells directly; otherwise the clip is converted to cell bounds, which
	 * are walked inclusively.
	 */
	public void drawBoard(Canvas canvas, Paint paint, Rect rect) {
		sharedRect.set(rect);
		if (rect == null) {
			sharedRect.set(0, 0, GameSettings.BOARD_TOTAL_SIZE_X, GameSettings.BOARD_TOTAL_SIZE_Y);
			sharedScreenRect.set(0, 0, GameSettings.BOARD_SIZE_X, GameSettings.BOARD_SIZE_Y);
		} else {

			sharedScreenRect.set(GameSettings.getSharedRectWithScreeToBoardCoords(sharedRect));
		}

		int[][] comboArray = gameModel.getMarblesComboArray();
		int comboAnimationTick = gameModel.getComboAnimationTick();

		for (int counterX = sharedScreenRect.left; counterX <= sharedScreenRect.right; counterX++) {
			for (int counterY = sharedScreenRect.top; counterY <= sharedScreenRect.bottom; counterY++) {
				if (comboArray[counterX][counterY] > 0) {
					// The bitmap starts the mover offset up and left of the cell origin, the same
					// corner wasActivated uses for its rectangles.
					int positionX = GameSettings.getScreenX(counterX * GameSettings.BOARD_CELL_SIZE_X - GameSettings.COMBO_ANIMATION_MOVER_X);
					int positionY = GameSettings.getScreenY(counterY * GameSettings.BOARD_CELL_SIZE_Y - GameSettings.COMBO_ANIMATION_MOVER_Y);

					canvas.drawBitmap(BitmapStore.getInstance().getComboBitmap(comboAnimationTick), positionX,
							positionY, paint);
				}
			}
		}

	}

	public void wasActivated() {
		int comboCounter = gameModel.getComboCounter();
		// The fill loop writes one entry per positive cell, so the number of positive cells must
		// not exceed getComboCounter.
		if (oldComboCounter != comboCounter) {
			oldComboCounter = comboCounter;
			cachedRect = new Rect[oldComboCounter];
			for (int c = 0; c < oldComboCounter; c++) {
				cachedRect[c] = new Rect();
			}
		}

		int[][] comboArray = gameModel.getMarblesComboArray();
		int counterX, counterY;
		int counter = 0;
		for (counterX = 0; counterX < GameSettings.BOARD_SIZE_X; counterX++) {
			for (counterY = 0; counterY < GameSettings.BOARD_SIZE_Y; counterY++) {
				if (comboArray[counterX][counterY] > 0) {
					int positionX = GameSettings.getScreenX(counterX * GameSettings.BOARD_CELL_SIZE_X);
					int positionY = GameSettings.getScreenY(counterY * GameSettings.BOARD_CELL_SIZE_Y);
					cachedRect[counter].left = positionX - GameSettings.COMBO_ANIMATION_MOVER_X;
					cachedRect[counter].top = positionY - GameSettings.COMBO_ANIMATION_MOVER_Y;
					// Each rectangle spans 68 pixels plus the mover offset on both sides; for a
					// mover of 10, a cell at screen x 100 gives left 90 and right 178.
					cachedRect[counter].right = positionX + 68 + GameSettings.COMBO_ANIMATION_MOVER_X;
					cachedRect[counter].bottom = positionY + 68 + GameSettings.COMBO_ANIMATION_MOVER_Y;
					counter++;
				}
			}
		}
		super.wasActivated();
	}

	/**
	 * Zero before the first activation or after a reset.
	 */
	public int getPaintedRectanglesCount() {
		return (cachedRect == null) ? 0 : cachedRect.length;
	}

}
