/*
 * Draws the falling piece as a vertical stack of ACTIVE_ELEMENT_SIZE marbles taken from the game
 * model's active element. tick copies the piece position and recomputes a bounding rectangle
 * padded by 8 pixels. paintPart draws the marbles only when the requested region overlaps that
 * rectangle. The rectangle counts as dirty only from wasActivated until resetPaintedRectangles,
 * while paintHasChanged always returns true.
 */
package com.taldatec.colorix.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;

public class ActiveElementView extends ColorixViewPart {
	
	private Rect[] rect = new Rect[1];
	
	private Point activeElementPosition;

	boolean wasPainted;
	
	public ActiveElementView() {
		super();
		rect[0] = new Rect();
		activeElementPosition = new Point();
	}
	
	@Override
	public Rect[] getPaintedRectangles() {
		return wasPainted? rect : null;
	}

	@Override
	public boolean paintHasChanged() {
		return  true;
	}

	@Override
	public void tick() {
		// The position is copied into a local Point, so paintPart uses the one recorded at the
		// last tick.
		activeElementPosition.x = gameModel.getActiveElementModel().getActiveElementPosition().x;
		activeElementPosition.y = gameModel.getActiveElementModel().getActiveElementPosition().y;

		int left = GameSettings.getScreenX(activeElementPosition.x) - 8;
		// The rectangle spans from 110 pixels above the piece's y to 8 below it. Its x range comes
		// from getScreenX of the piece's column and the next cell, widened by 8 on each side.
		int top = activeElementPosition.y - 102 - 8;
		int right = GameSettings.getScreenX(activeElementPosition.x + GameSettings.BOARD_CELL_SIZE_X) + 8;
		int bottom = activeElementPosition.y + 8;
		this.rect[0].left = left;
		this.rect[0].top = top;
		this.rect[0].bottom = bottom;
		this.rect[0].right = right;
	}


	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
		if (Rect.intersects(rect, this.rect[0])) {
			int[] activeElement = gameModel.getActiveElementModel().getActiveElement();
			int[] activeElementRotations = gameModel.getActiveElementModel().getActiveElementRotations();
			
			for (int elementCounter = 0; elementCounter < GameSettings.ACTIVE_ELEMENT_SIZE; ++elementCounter) {
				// Element i is drawn at y + (i - ACTIVE_ELEMENT_SIZE) * BOARD_CELL_SIZE_Y - 8, so
				// the stack ends above y. With a size of 3, the elements sit 3, 2 and 1 cells
				// above.
				MarblesPainter.getInstance().paintMarbleWhileMoving( 
						GameSettings.getScreenX(activeElementPosition.x) - 8, activeElementPosition.y + (elementCounter - GameSettings.ACTIVE_ELEMENT_SIZE) * GameSettings.BOARD_CELL_SIZE_Y - 8, 
						activeElement[elementCounter], activeElementRotations[elementCounter], c, p);
			}
		}
	}

	@Override
	public void resetPaintedRectangles() {
		wasPainted = false;
	}

	@Override
	public int getPaintedRectanglesCount() {
		return wasPainted? 1 : 0;
	}
	
	public void wasActivated() {
		// The first frame after activation reports the rectangle, so the piece is repainted.
		wasPainted = true;
		super.wasActivated();
	}

}
