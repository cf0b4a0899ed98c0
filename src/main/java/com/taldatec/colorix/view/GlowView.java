/*
 * Draws a glow bitmap over every board cell whose glow value in the model is zero or more, and
 * keeps dirty rectangles for those glows. glowCountHasChanged rescans the glow array, records one
 * rectangle per glowing cell and merges the overlaps. paintHasChanged then reports true while at
 * least one rectangle remains, so glowCountHasChanged has to be called when glows appear or
 * vanish. drawBoard draws only the cells inside the clip rectangle.
 */
package com.taldatec.colorix.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;
import com.taldatec.rainbow.RectUtils;

public class GlowView extends ColorixViewPart {
	/**
	 * Pool of 10 * 4 = 40 reusable rectangles; only the first cachedRectBufferLength entries are
	 * valid.
	 */
	public static final int CACHED_RECTS_BUFFER = 10 * 4;
	Rect sharedScreenRect = new Rect();
	Rect sharedRect = new Rect();
	
	private Rect[] cachedRectBuffer = new Rect[CACHED_RECTS_BUFFER];
	private int cachedRectBufferLength;
	
	public GlowView() {
		for (int c = 0; c < CACHED_RECTS_BUFFER; c++)
			cachedRectBuffer[c] = new Rect();
		cachedRectBufferLength = 0;
	}
	
	@Override
	public Rect[] getPaintedRectangles() {
		return cachedRectBuffer;
	}

	@Override
	public boolean paintHasChanged() {
		return cachedRectBufferLength > 0;
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
		drawBoard(c, p, rect);
	}

	@Override
	public void resetPaintedRectangles() {
	}

	@Override
	public void tick() {
	}

	public void drawBoard(Canvas c, Paint p, Rect rect) {
		if (rect == null) {
			sharedRect.set(0, 0, GameSettings.BOARD_TOTAL_SIZE_X, GameSettings.BOARD_TOTAL_SIZE_Y);
			// A null rect covers all 6 columns and 17 rows. Right and bottom are inclusive board
			// cells.
			sharedScreenRect.set(0, 0, GameSettings.BOARD_SIZE_X - 1, GameSettings.BOARD_SIZE_Y - 1);
		} else {
			sharedRect.set(rect);
			// Converts the pixel clip into an inclusive range of board cells.
			sharedScreenRect.set(GameSettings.getSharedRectWithScreeToBoardCoords(sharedRect)); 
		}		

		int[][] glowArray = gameModel.getMarblesGlowArray();

		for (int counterX = sharedScreenRect.left; counterX <= sharedScreenRect.right; counterX++) {
			for (int counterY = sharedScreenRect.top; counterY <= sharedScreenRect.bottom; counterY++) {
				// A value of -1 or less means no glow; any other value selects which glow bitmap
				// is drawn.
				if (glowArray[counterX][counterY] > -1) {
					// Before the screen conversion, the bitmap origin is moved up and left of the
					// cell by the glow margin, so the bitmap starts outside the cell.
					int positionX = GameSettings.getScreenX(counterX * GameSettings.BOARD_CELL_SIZE_X - GameSettings.GLOW_ANIMATION_MOVER_X);
					int positionY = GameSettings.getScreenY(counterY * GameSettings.BOARD_CELL_SIZE_Y - GameSettings.GLOW_ANIMATION_MOVER_Y);
					c.drawBitmap(BitmapStore.getInstance().getGlowBitmap(glowArray[counterX][counterY]), positionX, positionY, p);
				}
			}
		}
	}

	public void glowCountHasChanged() {
		int[][] glowArray = gameModel.getMarblesGlowArray();
		int counter = 0;

		for (int counterX = 0; counterX < GameSettings.BOARD_SIZE_X; counterX++) {
			for (int counterY = 0; counterY < GameSettings.BOARD_SIZE_Y; counterY++) {
				if (glowArray[counterX][counterY] > -1) {
					int positionX = GameSettings.getScreenX(counterX * GameSettings.BOARD_CELL_SIZE_X - GameSettings.GLOW_ANIMATION_MOVER_X);
					int positionY = GameSettings.getScreenY(counterY * GameSettings.BOARD_CELL_SIZE_Y - GameSettings.GLOW_ANIMATION_MOVER_Y);

					// Each rectangle starts where drawBoard places the glow bitmap and spans the
					// glow size.
					cachedRectBuffer[counter].left = positionX;
					cachedRectBuffer[counter].top = positionY;
					cachedRectBuffer[counter].right = positionX + GameSettings.GLOW_ANIMATION_SIZE_X;
					cachedRectBuffer[counter].bottom = positionY + GameSettings.GLOW_ANIMATION_SIZE_Y;						
					counter ++;
				}
			}
		}
		
		// Merging returns the count left after overlapping rectangles are joined; that count
		// drives both paintHasChanged and getPaintedRectanglesCount.
		cachedRectBufferLength = RectUtils.mergeIfIntersectRects(cachedRectBuffer, counter);
	}

	@Override
	public int getPaintedRectanglesCount() {
		return cachedRectBufferLength;
	}

}
