/*
 * Draws the marbles that are moving during a move animation. wasActivated builds the cell bounding
 * box of the model's move matrix and stores one padded screen rectangle, extended one row upward,
 * as the only dirty area. paintPart draws each moving cell from the model's temporary marble and
 * rotation arrays. Each marble is placed one row above its cell and shifted down by the model's
 * move animation tick.
 */
package com.taldatec.colorix.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;

public class ElementsMoveView extends ColorixViewPart {

	public static final int CACHED_RECT_BUFFER_SIZE = 200;
	private int bufferedCachedRectLength;
	/**
	 * Only entry 0 is filled, so the count is 0 or 1.
	 */
	private final Rect[] bufferedCachedRect = new Rect[CACHED_RECT_BUFFER_SIZE];

	int testTick = 0;
	Rect reusableRect = new Rect();
	Rect sharedScreenRect = new Rect();
	Rect sharedRect = new Rect();

	public ElementsMoveView() {
		for (int c = 0; c < CACHED_RECT_BUFFER_SIZE; c++) {
			bufferedCachedRect[c] = new Rect();
		}
	}

	public Rect[] getPaintedRectangles() {
		return bufferedCachedRect;
	}

	public boolean paintHasChanged() {
		return true;

	}

	public void wasActivated() {

		boolean[][] moveMatrix = gameModel.getMatrixToMove();
		bufferedCachedRectLength = 0;
		testTick = 2;

		// Starts inverted, so any marked cell shrinks left and top and grows right and bottom;
		// with no marked cell the box stays inverted.
		reusableRect.left = GameSettings.BOARD_SIZE_X;
		reusableRect.top = GameSettings.BOARD_SIZE_Y;
		reusableRect.right = 0;
		reusableRect.bottom = 0;
		for (int counterX = 0; counterX < GameSettings.BOARD_SIZE_X; counterX++) {
			for (int counterY = 0; counterY < GameSettings.BOARD_SIZE_Y; counterY++) {
				if (moveMatrix[counterX][counterY] && reusableRect.left >= counterX) {
					reusableRect.left = counterX;
				}
				if (moveMatrix[counterX][counterY] && reusableRect.right < counterX) {
					reusableRect.right = counterX;
				}
				if (moveMatrix[counterX][counterY] && reusableRect.top > counterY) {
					reusableRect.top = counterY;
				}
				if (moveMatrix[counterX][counterY] && reusableRect.bottom < counterY) {
					reusableRect.bottom = counterY;
				}
			}
		}

		if (GameSettings.LOG_DEBUG) {
			System.out.println("RECT: " + reusableRect);
		}
		int posLeft = GameSettings.getScreenX(reusableRect.left * GameSettings.BOARD_CELL_SIZE_X) - 8;
		// One row above the top cell, because moving marbles are drawn starting from the row above
		// their cell.
		int posTop = GameSettings.getScreenY((reusableRect.top - 1) * GameSettings.BOARD_CELL_SIZE_Y) - 8;
		// Plus one on right and bottom so the last cell is covered; example: cells x 2..3, y 4..6
		// give cell bounds left 2, top 3, right 4, bottom 7 before the 8-pixel padding.
		int posRight = GameSettings.getScreenX((reusableRect.right + 1) * GameSettings.BOARD_CELL_SIZE_X) + 8;
		int posBottom = GameSettings.getScreenY((reusableRect.bottom + 1) * GameSettings.BOARD_CELL_SIZE_Y) + 8;
		bufferedCachedRect[0].set(posLeft, posTop, posRight, posBottom);
		if (GameSettings.LOG_DEBUG) {
			System.out.println("screenRECT: " + bufferedCachedRect[0]);
		}
		bufferedCachedRectLength = 1;

		super.wasActivated();
	}

	public void tick() {

	}

	/**
	 * A null clip means the whole board area; the converted cell bounds are walked inclusively.
	 */
	public void paintPart(Canvas canvas, Paint paint, Rect rect) {
		boolean[][] moveMatrix = gameModel.getMatrixToMove();
		int[][] tempMoveMatrix = gameModel.getTempMatrixMove();
		int[][] tempRotationMoveMatrix = gameModel.getTempRotationMoveMatrix();
		int moveAnimationTick = gameModel.getMoveAnimationTick();

		sharedRect.set(rect);
		if (rect == null) {
			sharedRect.set(0, 0, GameSettings.BOARD_TOTAL_SIZE_X, GameSettings.BOARD_TOTAL_SIZE_Y);
		}
		sharedScreenRect.set(GameSettings.getSharedRectWithScreeToBoardCoords(sharedRect));

		int positionX, positionY;

		for (int counterX = sharedScreenRect.left; counterX <= sharedScreenRect.right; counterX++) {
			for (int counterY = sharedScreenRect.top; counterY <= sharedScreenRect.bottom; counterY++) {
				if (moveMatrix[counterX][counterY]) {
					positionX = GameSettings.getScreenX(counterX * GameSettings.BOARD_CELL_SIZE_X) - 8;
					// The vertical offset grows with the tick, moving the marble from the row
					// above toward its own cell row.
					positionY = GameSettings.getScreenY((counterY - 1) * GameSettings.BOARD_CELL_SIZE_Y + moveAnimationTick)
							- 8;

					MarblesPainter.getInstance().paintMarbleWhileMoving(positionX, positionY,
							tempMoveMatrix[counterX][counterY], tempRotationMoveMatrix[counterX][counterY], canvas,
							paint);
				}
			}
		}

	}

	/**
	 * Leaves the rectangle in place; the count reported to callers becomes 0.
	 */
	public void resetPaintedRectangles() {
		bufferedCachedRectLength = 0;
	}

	public int getPaintedRectanglesCount() {
		return bufferedCachedRectLength;
	}

}
