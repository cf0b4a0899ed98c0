/*
 * Draws the explosion animation over each board cell the model marks for removal, and reports the
 * screen areas it covers as dirty rectangles. wasActivated scans the model's removal matrix once.
 * It builds one rectangle per marked cell, grown by the explosion margin and clamped to the board,
 * then merges the overlapping ones. getPaintedRectanglesCount reports the merged count, so
 * wasActivated must run before the painter asks for it. paintPart turns its clip rectangle into
 * board cells and draws the current frame for each marked, non-empty cell; paintHasChanged is
 * always true, so the area is repainted every frame.
 */
package com.taldatec.colorix.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;
import com.taldatec.rainbow.RectUtils;

public class ExplotionsElementView extends ColorixViewPart {

	/**
	 * Fixed pool of 16 * 12 + 8 = 200 reusable rectangles; after wasActivated only the first
	 * bufferedCachedRectLength entries are valid.
	 */
	public static final int CACHED_RECT_BUFFER_SIZE = 16 * 12 + 8;
	private int bufferedCachedRectLength;
	private final Rect[] bufferedCachedRect = new Rect[CACHED_RECT_BUFFER_SIZE];
	
	/**
	 * Scratch rectangles reused by the drawing methods so no rectangle is allocated per frame;
	 * none of them keeps meaningful state between calls.
	 */
	Rect sharedScreenRect = new Rect();
	Rect sharedRect = new Rect();
	Rect sharedExplSourceRect = new Rect();
	Rect sharedExplTargetRect = new Rect();
	
	public ExplotionsElementView() {
		for (int c = 0; c < CACHED_RECT_BUFFER_SIZE; c++)
			bufferedCachedRect[c] = new Rect();
	}
	
	@Override
	public Rect[] getPaintedRectangles() {
		return bufferedCachedRect;
	}

	@Override
	public boolean paintHasChanged() {
		return true;
	}

	@Override
	public void wasActivated() {
		// detect all explotions in model board
		boolean[][] matrixToRemove = gameModel.getMatrixToRemove();
		// Resetting the count first means rectangles left from an earlier activation are
		// overwritten rather than appended to.
		bufferedCachedRectLength = 0;
		
		for (int counterX = 0; counterX < GameSettings.BOARD_SIZE_X; counterX++) {
			for (int counterY = 0; counterY < GameSettings.BOARD_SIZE_Y; counterY++) {
				if (matrixToRemove[counterX][counterY] == true) {
					int positionX = GameSettings.getScreenX(counterX * GameSettings.BOARD_CELL_SIZE_X);
					int positionY = GameSettings.getScreenY(counterY * GameSettings.BOARD_CELL_SIZE_Y);

					// Grows the cell by the explosion margin on every side, since the animation
					// spills past the cell; the clamps below keep the dirty rectangle on the
					// board.
					int left = positionX - GameSettings.EXPLOTION_ANIMATION_MOVER_X;
					int top = positionY - GameSettings.EXPLOTION_ANIMATION_MOVER_Y;
					int right = positionX + GameSettings.BOARD_CELL_SIZE_X + GameSettings.EXPLOTION_ANIMATION_MOVER_X;
					int bottom = positionY + GameSettings.BOARD_CELL_SIZE_Y + GameSettings.EXPLOTION_ANIMATION_MOVER_Y;
					if (left < 0) {
						left = 0;
					}
					if (top < 0) {
						top = 0;
					}
					if (right > GameSettings.BOARD_TOTAL_SIZE_X) {
						right = GameSettings.BOARD_TOTAL_SIZE_X;
					}
					if (bottom > GameSettings.BOARD_TOTAL_SIZE_Y) {
						bottom = 480;
					}
					
					bufferedCachedRect[bufferedCachedRectLength].set(left, top, right, bottom);
					bufferedCachedRectLength ++;
				}
			}
		}
		// Overlapping rectangles are merged in place, and the call returns how many remain; that
		// number becomes the count reported to the painter.
		bufferedCachedRectLength = RectUtils.mergeIfIntersectRects(bufferedCachedRect, bufferedCachedRectLength);
		super.wasActivated();
	}
	
	@Override
	public void tick() {
		
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
		drawExplotionsAnimation(c, p, rect);
	}

	/*
	 * Draws explotion animations
	 */
	public void drawExplotionsAnimation(Canvas c, Paint p, Rect rect) {
		boolean[][] matrixToRemove = gameModel.getMatrixToRemove();		

		int[][] boardArray = gameModel.getBoardArray();
		int[][] marblesRotationsArray = gameModel.getMarblesRotationArray();

		// A null clip means the whole board is repainted.
		if (rect == null) {
			sharedRect.set(0, 0, GameSettings.BOARD_TOTAL_SIZE_X, GameSettings.BOARD_TOTAL_SIZE_Y);
		} else {
			sharedRect.set(rect);
		}

		// Converts the pixel clip into board cells; the loops below treat right and bottom as
		// inclusive, hence the <= tests.
		sharedScreenRect.set(GameSettings.getSharedRectWithScreeToBoardCoords(sharedRect));
		
		for (int counterX = sharedScreenRect.left; counterX <= sharedScreenRect.right; counterX++) {
			for (int counterY = sharedScreenRect.top; counterY <= sharedScreenRect.bottom; counterY++) {
				if (matrixToRemove[counterX][counterY] == true) {
					// Every exploding cell is drawn with the same frame, taken from the model's
					// animation tick.
					drawExplotionAnimation(c,
							p, 
							counterX, 
							counterY, 
							boardArray[counterX][counterY], 
							marblesRotationsArray[counterX][counterY], 
							gameModel.getExplotionAnimationTick());
				}
			}
		}
	}	

	/*
	 * Draws explotion animation
	 */
	public void drawExplotionAnimation(Canvas c, Paint p, int x, int y, int value, int rotation, int animationFrame) {
		// Cells whose value is zero or below are skipped, so empty cells get no explosion.
		if (value > 0) {
			int positionX = GameSettings.getScreenX(x * GameSettings.BOARD_CELL_SIZE_X);
			int positionY = GameSettings.getScreenY(y * GameSettings.BOARD_CELL_SIZE_Y);

			int left = positionX - GameSettings.EXPLOTION_ANIMATION_MOVER_X;
			int top = positionY - GameSettings.EXPLOTION_ANIMATION_MOVER_Y;
			int right = positionX + GameSettings.BOARD_CELL_SIZE_X + GameSettings.EXPLOTION_ANIMATION_MOVER_X;
			int bottom = positionY + GameSettings.BOARD_CELL_SIZE_Y + GameSettings.EXPLOTION_ANIMATION_MOVER_Y;
			// The source starts as the whole animation frame and is trimmed by however much the
			// target is clipped. Example: if left comes out as -6, the source starts at x 6 and
			// the target at 0, so the visible part of the frame keeps its place.
			sharedExplSourceRect.left = 0;
			sharedExplSourceRect.top = 0;
			sharedExplSourceRect.right = GameSettings.EXPLOTION_ANIMATION_SIZE_X;
			sharedExplSourceRect.bottom = GameSettings.EXPLOTION_ANIMATION_SIZE_Y;
			if (left < 0) {
				sharedExplSourceRect.left = -left;
				left = 0;
			}
			if (top < 0) {
				sharedExplSourceRect.top = -top;
				top = 0;
			}
			if (right > GameSettings.BOARD_TOTAL_SIZE_X) {
				sharedExplSourceRect.right = GameSettings.EXPLOTION_ANIMATION_SIZE_X + GameSettings.BOARD_TOTAL_SIZE_X - right;
				right = GameSettings.BOARD_TOTAL_SIZE_X;
			}
			if (bottom > GameSettings.BOARD_TOTAL_SIZE_Y) {
				sharedExplSourceRect.bottom = GameSettings.EXPLOTION_ANIMATION_SIZE_Y + 480 - bottom;
				bottom = 480;
			}
			sharedExplTargetRect.set(left, top, right, bottom);

			if (GameSettings.LOG_DEBUG) {
				System.out.println("EXPLOTION: " + x + ", " + y + "   src=" + sharedExplSourceRect + "   tgt=" + sharedExplTargetRect);
			}
			c.drawBitmap(BitmapStore.getInstance().getExplotionBitmap(animationFrame), 
					sharedExplSourceRect, 
					sharedExplTargetRect,
					p);
		}
	}

	/**
	 * Nothing to reset here, because wasActivated rebuilds the buffer from zero.
	 */
	@Override
	public void resetPaintedRectangles() {
	}

	@Override
	public int getPaintedRectanglesCount() {
		return bufferedCachedRectLength;
	}

}
