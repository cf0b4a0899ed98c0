package com.taldatec.colorix.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;

/**
 * Draws the animated combo overlay on every cell whose combo value is above zero.
 */
public class ComboElementView extends ColorixViewPart {

	private Rect[] cachedRect = null;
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

	public void drawBoard(Canvas canvas, Paint paint, Rect rect) {
		sharedRect.set(rect);
		if (rect == null) {
			sharedRect.set(0, 0, 204, 476);
			sharedScreenRect.set(0, 0, 6, 17);
		} else {

			sharedScreenRect.set(GameSettings.getSharedRectWithScreeToBoardCoords(sharedRect));
		}

		int[][] comboArray = gameModel.getMarblesComboArray();
		int comboAnimationTick = gameModel.getComboAnimationTick();

		for (int counterX = sharedScreenRect.left; counterX <= sharedScreenRect.right; counterX++) {
			for (int counterY = sharedScreenRect.top; counterY <= sharedScreenRect.bottom; counterY++) {
				if (comboArray[counterX][counterY] > 0) {
					// The offset of -13 is applied in board pixels before conversion. For example,
					// column 1 gives getScreenX(21).
					int positionX = GameSettings.getScreenX(counterX * 34 - 13);
					int positionY = GameSettings.getScreenY(counterY * 34 - 13);

					canvas.drawBitmap(BitmapStore.getInstance().getComboBitmap(comboAnimationTick), positionX,
							positionY, paint);
				}
			}
		}

	}

	public void wasActivated() {
		int comboCounter = gameModel.getComboCounter();
		if (oldComboCounter != comboCounter) {
			oldComboCounter = comboCounter;
			// Rects are reallocated only when the combo count changes. The fill loop below needs
			// the number of combo cells to be no more than getComboCounter().
			cachedRect = new Rect[oldComboCounter];
			for (int c = 0; c < oldComboCounter; c++) {
				cachedRect[c] = new Rect();
			}
		}

		int[][] comboArray = gameModel.getMarblesComboArray();
		int counterX, counterY;
		int counter = 0;
		for (counterX = 0; counterX < 6; counterX++) {
			for (counterY = 0; counterY < 17; counterY++) {
				if (comboArray[counterX][counterY] > 0) {
					int positionX = GameSettings.getScreenX(counterX * 34);
					int positionY = GameSettings.getScreenY(counterY * 34);
					cachedRect[counter].left = positionX - 13;
					cachedRect[counter].top = positionY - 13;
					// Each rect covers 13 px before the cell's screen origin to 68 + 13 px after
					// it, so it is 94 px wide.
					cachedRect[counter].right = positionX + 68 + 13;
					cachedRect[counter].bottom = positionY + 68 + 13;
					counter++;
				}
			}
		}
		super.wasActivated();
	}

	public int getPaintedRectanglesCount() {
		// Zero before the first activation and after a reset.
		return (cachedRect == null) ? 0 : cachedRect.length;
	}

}
