/*
 * Keeps the last four per-tick snapshots of which parts were listed for painting, with deep copies
 * of the rectangles each part painted. This lets a repaint find a part's area in the current
 * frame, the previous one and the one two ticks back. cache builds a snapshot from a View after
 * its paint list is prepared and pushes it into slot 0. The three lookups search slots 0, 1 and 2
 * by part index.
 */
package com.taldatec.rainbow;

import android.graphics.Rect;

public class RectViewsCache extends ViewsCache {
	public static final int CACHE_SIZE = 4;
	protected Rect[][][] rectBuffer = new Rect[CACHE_SIZE][][];
	protected Integer[][] viewsToPaintBuffer = new Integer[CACHE_SIZE][];
	
	/**
	 * Moves every snapshot one slot older, starting from the oldest so nothing is overwritten
	 * before it moves. The slot-3 snapshot is dropped and the new one lands in slot 0. Both arrays
	 * shift together, so rectangles and indices stay aligned position by position.
	 */
	private void cacheRects(Rect[][] oldRects, Integer[] viewsToPaint) {
		rectBuffer[3] = rectBuffer[2];
		viewsToPaintBuffer[3] = viewsToPaintBuffer[2];
		rectBuffer[2] = rectBuffer[1];
		viewsToPaintBuffer[2] = viewsToPaintBuffer[1];
		rectBuffer[1] = rectBuffer[0];
		viewsToPaintBuffer[1] = viewsToPaintBuffer[0];
		rectBuffer[0] = oldRects;
		viewsToPaintBuffer[0] = viewsToPaint;
	}

	/**
	 * Searches the previous snapshot (slot 1) for the part index and returns the rectangles stored
	 * at the same position. Returns null when fewer than two snapshots exist, when the part was
	 * not listed that tick, or when it had no rectangles.
	 */
	public Rect[] getLastRectFor(int currentRepaintView) {
		Rect[] oldRects;
		if(rectBuffer[1] != null) {
			int clearIndex = 0;
			while(clearIndex<viewsToPaintBuffer[1].length && !(viewsToPaintBuffer[1][clearIndex] == currentRepaintView))
				clearIndex++;
			
			oldRects = null;
			
			if(clearIndex < viewsToPaintBuffer[1].length)
				oldRects = rectBuffer[1][clearIndex];
			
			return oldRects;
		} else {
			return null;
		}
	}
	
	/**
	 * Dereferences the lookup directly, so it applies only when getLastRectFor finds an array.
	 */
	public int getLastRectForLength(int currentRepaintView) {
		return getLastRectFor(currentRepaintView).length;
	}
	
	/**
	 * Same search against slot 2, the snapshot taken two cache calls ago.
	 */
	public Rect[] getRectFor(int currentRepaintView) {
		Rect[] oldRects;
		if(rectBuffer[2] != null) {
			int clearIndex = 0;
			while(clearIndex<viewsToPaintBuffer[2].length && !(viewsToPaintBuffer[2][clearIndex] == currentRepaintView))
				clearIndex++;
			
			oldRects = null;
			
			if(clearIndex < viewsToPaintBuffer[2].length)
				oldRects = rectBuffer[2][clearIndex];
			
			return oldRects;
		} else {
			return null;
		}
	}
	
	public int getRectForLength(int currentRepaintView) {
		return getRectFor(currentRepaintView).length;
	}
	
	
	/**
	 * Same search against slot 0, the snapshot just taken.
	 */
	public Rect[] getCurrentRectFor(int currentRepaintView) {
		Rect[] oldRects;
		if(rectBuffer[0] != null) {
			int clearIndex = 0;
			while(clearIndex < viewsToPaintBuffer[0].length && !(viewsToPaintBuffer[0][clearIndex] == currentRepaintView))
				clearIndex++;
			
			oldRects = null;
			
			if(clearIndex < viewsToPaintBuffer[0].length)
				oldRects = rectBuffer[0][clearIndex];
			
			return oldRects;
		} else {
			return null;
		}
	}

	public int getCurrentRectForLength(int currentRepaintView) {
		return getCurrentRectFor(currentRepaintView).length;
	}

	@Override
	public void cache(View view) {
		Rect[][] cacheViewsRects;
		cacheViewsRects = new Rect[view.viewsToPaintCounter][];
		
		Integer[] viewsToPaint = view.viewsToPaint;
		ViewPart[] views = view.getViews();
		
		// Besides copying, this advances each active listed part by calling its tick, once per
		// cache call.
		for(int paintCounter=0; paintCounter<view.viewsToPaintCounter; paintCounter++) {
			int index = viewsToPaint[paintCounter];
			if(view.isViewPartActive(index))
				views[index].tick();
			
			// Copied for the same reason as the indices below: parts reuse their Rect objects.
			if(views[index].getPaintedRectangles() != null) {
				cacheViewsRects[paintCounter] = new Rect[views[index].getPaintedRectanglesCount()];
				for(int rectCounter=0; rectCounter<cacheViewsRects[paintCounter].length; rectCounter++)
					cacheViewsRects[paintCounter][rectCounter] = new Rect(views[index].getPaintedRectangles()[rectCounter]);
			}
		}
		
		// The index list is copied because View refills its viewsToPaint array every tick; storing
		// that array would make every slot show the newest list.
		Integer[] cachedViewsToPaint = new Integer[view.viewsToPaintCounter];
		
		for(int counter=0; counter<view.viewsToPaintCounter; counter++)
			cachedViewsToPaint[counter] = viewsToPaint[counter];
		
		cacheRects(cacheViewsRects, cachedViewsToPaint);
	}
}
