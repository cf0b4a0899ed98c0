/*
 * Draws the resting marbles on the board and keeps a list of screen rectangles that need
 * repainting. Callers report changed cells through boardHasChanged or replaceBoardHasChanged.
 * These turn cell coordinates into rectangles in cachedRectBuffer, merge the overlapping ones, and
 * store the resulting count in cachedRectLength. Each report sets a two-tick countdown, and tick
 * empties the list when it reaches zero. maskElements hides cells from drawBoard until
 * unmaskFields shows them all again.
 */
package com.taldatec.colorix.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;
import com.taldatec.rainbow.RectUtils;

public class BoardElementView extends ColorixViewPart {

	/**
	 * Capacity of both rectangle buffers; boardHasChanged writes after the current count, so
	 * cachedRectLength plus the reported length must stay within it.
	 */
	public static final int CACHED_RECTS_BUFFER = 200;
	/**
	 * Ticks left before the dirty list is dropped; each report sets it to 2.
	 */
	private int cachedRectCounter = 0;
	/**
	 * Number of leading entries of cachedRectBuffer that are valid, as returned by the last merge.
	 */
	private int cachedRectLength = 0;
	boolean[][] sharedBoardMatrix = new boolean[6][17];
	Rect sharedScreenRect = new Rect();
	Rect sharedRect = new Rect();
	/**
	 * True means drawBoard paints the cell; maskElements clears entries and unmaskFields sets
	 * every board cell back to true.
	 */
	boolean[][] mask = new boolean[6][17];

	private Rect[] cachedRectBuffer;
	private Rect[] cachedMatrixRects;

	/**
	 * Every cell starts visible, and all rectangles are allocated up front so change reports reuse
	 * them.
	 */
	public BoardElementView() {
		unmaskFields();

		cachedRectBuffer = new Rect[CACHED_RECTS_BUFFER];
		cachedMatrixRects = new Rect[CACHED_RECTS_BUFFER];
		cachedRectLength = 0;
		for (int c = 0; c < CACHED_RECTS_BUFFER; c++) {
			cachedRectBuffer[c] = new Rect();
			cachedMatrixRects[c] = new Rect();
		}
	}

	/**
	 * Only the first length points are used; they are hidden and then reported as changed, so
	 * their area is repainted without the marble.
	 */
	public void maskElements(int length, Point[] points) {
		for (int c = 0; c < length; c++) {
			mask[points[c].x][points[c].y] = false;
		}
		boardHasChanged(length, points);
	}

	public void unmaskFields() {
		for (int counterX = 0; counterX < GameSettings.BOARD_SIZE_X; counterX++) {
			for (int counterY = 0; counterY < GameSettings.BOARD_SIZE_Y; counterY++) {
				mask[counterX][counterY] = true;
			}
		}
	}

	/**
	 * Only the first getPaintedRectanglesCount entries are meaningful; the rest are leftovers.
	 */
	public Rect[] getPaintedRectangles() {
		return cachedRectBuffer;
	}

	public boolean paintHasChanged() {
		return (cachedRectLength > 0);
	}

	/**
	 * Example: after a report the counter is 2, the first tick makes it 1, and the second makes it
	 * 0 and empties the list.
	 */
	public void tick() {
		if (cachedRectCounter > 0) {
			cachedRectCounter--;
			if (cachedRectCounter == 0) {
				cachedRectLength = 0;
			}
		}
	}

	public void clearThatBoardHasChanged() {
		cachedRectLength = 0;
	}

	private void clearSharedBoardMatrix() {
		for (int x = 0; x < GameSettings.BOARD_SIZE_X; x++) {
			for (int y = 0; y < GameSettings.BOARD_SIZE_Y; y++) {
				sharedBoardMatrix[x][y] = false;
			}
		}
	}

	/**
	 * Writes from index 0 rather than appending, so pending rectangles from earlier reports are
	 * discarded.
	 */
	public void replaceBoardHasChanged(int length, Point... points) {
		cachedRectCounter = 2;
		GameSettings.applyRepaintRectForCoords(points, cachedRectBuffer, 0, length);
		cachedRectLength = RectUtils.mergeIfIntersectRects(cachedRectBuffer, length);
	}

	/**
	 * Appends the rectangles for the new points after the pending ones, then merges the combined
	 * list; the count the merge returns becomes the new length.
	 */
	public void boardHasChanged(int length, Point... points) {
		cachedRectCounter = 2;
		GameSettings.applyRepaintRectForCoords(points, cachedRectBuffer, cachedRectLength, length);
		cachedRectLength = RectUtils.mergeIfIntersectRects(cachedRectBuffer, cachedRectLength + length);
	}

	public void paintPart(Canvas canvas, Paint paint, Rect rect) {
		drawBoard(canvas, paint, rect);
	}

	/**
	 * Converts the clip rectangle to cell bounds and paints every cell in them that holds a
	 * positive value and is not masked, using its rotation; a null clip means the whole board
	 * area.
	 */
	public void drawBoard(Canvas canvas, Paint paint, Rect rect) {
		sharedRect.set(rect);
		if (rect == null) {
			sharedRect.set(0, 0, GameSettings.BOARD_TOTAL_SIZE_X, GameSettings.BOARD_TOTAL_SIZE_Y);
		}

		sharedScreenRect.set(GameSettings.getSharedRectWithScreeToBoardCoords(sharedRect));
		int[][] boardArray = gameModel.getBoardArray();
		int[][] marblesRotationsArray = gameModel.getMarblesRotationArray();

		// Both bounds are inclusive, so the right column and bottom row of the clip are visited.
		for (int counterX = sharedScreenRect.left; counterX <= sharedScreenRect.right; counterX++) {
			for (int counterY = sharedScreenRect.top; counterY <= sharedScreenRect.bottom; counterY++) {
				if (boardArray[counterX][counterY] > 0) {
					if (mask[counterX][counterY]) {
						// Cell origin is index times cell size mapped to screen, then shifted 8
						// pixels up and left.
						int positionX = GameSettings.getScreenX(counterX * GameSettings.BOARD_CELL_SIZE_X) - 8;
						int positionY = GameSettings.getScreenY(counterY * GameSettings.BOARD_CELL_SIZE_Y) - 8;

						MarblesPainter.getInstance().paintMarble(positionX, positionY, boardArray[counterX][counterY],
								marblesRotationsArray[counterX][counterY], canvas, paint);
					}
				}
			}
		}

	}

	/**
	 * Same effect on the list as clearThatBoardHasChanged; the tick countdown is left running.
	 */
	public void resetPaintedRectangles() {
		cachedRectLength = 0;
	}

	public int getPaintedRectanglesCount() {
		return cachedRectLength;
	}

}
