/*
 * Draws the upcoming piece, a column of ACTIVE_ELEMENT_SIZE marbles read from gameModel, in a
 * fixed area above NEXT_ELEMENT_Y. nextElementHasChanged sets the change flag, which makes
 * getPaintedRectangles report that area as dirty. A paintPart whose damaged rect meets the area
 * draws the marbles and clears the flag, after which no rectangles are reported.
 */
package com.taldatec.colorix.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;

public class NextElementView extends ColorixViewPart {

	public static final int NEXT_ELEMENT_X = 213;
	public static final int NEXT_ELEMENT_Y = 130;
	
	private boolean elementWasChanged = false;
	
	/**
	 * Spans 110 pixels above NEXT_ELEMENT_Y and 8 below; it matches cachedRect.
	 */
	Rect nextElementRect = new Rect(NEXT_ELEMENT_X-8, NEXT_ELEMENT_Y-110, NEXT_ELEMENT_X + 42,
			NEXT_ELEMENT_Y + 8);
	
	int nextElementCounter = 0;
	private Rect[] cachedRect;
	
	public NextElementView(){
		cachedRect = new Rect[1];
		cachedRect[0] = new Rect(NEXT_ELEMENT_X-8, NEXT_ELEMENT_Y-110, NEXT_ELEMENT_X + 42,
			NEXT_ELEMENT_Y + 8);
	}
	
	@Override
	public Rect[] getPaintedRectangles() {
		if(elementWasChanged)
			return cachedRect;
		else return null;
	}

	@Override
	public int getPaintedRectanglesCount() {
		if(elementWasChanged)
			return 1;
		else return 0;
	}

	@Override
	public boolean paintHasChanged() {
		return elementWasChanged;
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
		if(Rect.intersects(rect, nextElementRect)){
			int[] elements = gameModel.getNextElement();
			int[] elementsRotation = gameModel.getNextElementRotations();
			for(int i=0;i<GameSettings.ACTIVE_ELEMENT_SIZE;i++){
				// Marble i is drawn (ACTIVE_ELEMENT_SIZE - i) cell heights above NEXT_ELEMENT_Y,
				// so the last marble sits just above it; with size 3, i = 0 lands three cells up.
				// The -8 cancels the painter's +8 inset.
				MarblesPainter.getInstance().paintMarbleWhileMoving(NEXT_ELEMENT_X-8, 
						NEXT_ELEMENT_Y + (i-GameSettings.ACTIVE_ELEMENT_SIZE)*GameSettings.BOARD_CELL_SIZE_Y - 8, elements[i], elementsRotation[i], c, p);
			}
			elementWasChanged = false;
		}
	}

	@Override
	public void resetPaintedRectangles() {
		
	}

	@Override
	public void tick() {
		
		
	}
	
	public void nextElementHasChanged(){
		nextElementCounter = 1;
		elementWasChanged = true;
	}

}
