/*
 * Manages up to 255 drawable parts stacked in the order they were added, and draws them each frame
 * either in full or by redrawing only the areas that changed. tick resets key codes and lists the
 * parts to draw: active ones, plus recently deactivated ones still being erased. It then has the
 * cache snapshot their painted rectangles, and paints everything for the first paintViewTick ticks
 * and uses repaint afterwards. repaint gathers dirty rectangles into a reused pool, merges
 * overlaps and redraws every listed layer clipped to each rectangle.
 */
package com.taldatec.rainbow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;

import com.taldatec.colorix.GameSettings;

public class View {
	public static boolean DEBUGGER_ON = false;
	public static final int VIEW_BUFFER = 255;
	/**
	 * Preallocated pool of Rect objects reused through set on every repaint; the dirty rectangles
	 * gathered in one repaint must not exceed 1024.
	 */
	private static final int SHARED_RECT_BUFFER = 1024 * 1;
	private final Rect[] sharedRects = new Rect[SHARED_RECT_BUFFER];
	int sharedRectsLength;
	
	private ViewPart[] views;
	int[] layerNumbers;
	int viewCount;
	protected KeyManager keyManager;
	protected TouchManager touchManager;
	ViewDebugger debuger;
	private ViewsCache cache;
	boolean[] activeViews;
	boolean[] lastPaintedViews;
	int[] unpaintViews;
	Integer[] viewsToPaint;
	int viewsToPaintCounter;
	/**
	 * Number of ticks that draw everything with paint before switching to dirty-rectangle repaint;
	 * it starts at 2 and can be changed through setPaintViewTick.
	 */
	private int paintViewTick;
	
	
	public View() {
		keyManager = new KeyManager();
		touchManager = new TouchManager();
		cache = new CachedRectViewsCache();
		paintViewTick = 2;
		views = new ViewPart[VIEW_BUFFER];
		activeViews = new boolean[VIEW_BUFFER];
		lastPaintedViews = new boolean[VIEW_BUFFER];
		layerNumbers = new int[VIEW_BUFFER];
		unpaintViews = new int[VIEW_BUFFER];
		viewsToPaint = new Integer[VIEW_BUFFER];
		viewCount = 0;
		
		for(int c=0; c<SHARED_RECT_BUFFER; c++)
			sharedRects[c] = new Rect();
	}
	
	public void tick(long delta, Canvas c, Paint p) {
		keyManager.resetCodes();
		
		// The paint list must be built before caching, because the cache reads viewsToPaint and
		// viewsToPaintCounter.
		prepareViewsToPaint();
		
		cache.cache(this);

		// With the starting value 2, ticks one and two use paint and later ticks use repaint, so
		// the cache has been called three times by the first repaint.
		if(paintViewTick == 0)
			repaint(c, p);
		else {
			paint(c, p);
			paintViewTick--;
		}
		
	}

	/**
	 * Scans indices in ascending order, so the list runs from the first-added part to the last;
	 * that is the bottom-to-top drawing order used by paint and repaint.
	 */
	private void prepareViewsToPaint() {
		viewsToPaintCounter = 0;
		
		for(int viewCounter=0; viewCounter<viewCount; viewCounter++) {
			if(activeViews[viewCounter] || unpaintViews[viewCounter] > 0) {
				viewsToPaint[viewsToPaintCounter++] = viewCounter; 
			}
		}
	}

	public void paint(Canvas c, Paint p) {
		for(int paintCounter=0; paintCounter<viewsToPaintCounter; paintCounter++) {
			int index = viewsToPaint[paintCounter];
			if(activeViews[index]) {
				views[index].paint(c, p);
			}
		}
	}
	
	/**
	 * Copies values into pooled Rects rather than storing the given ones, so the clamping in
	 * paintLayersFromTo works on the pool and not on the cache's arrays.
	 */
	private void addToSharedRects(Rect[] rects, int length) {
		for(int c=0; c<length; c++ )
			sharedRects[sharedRectsLength++].set(rects[c]);
	}
	
	public void repaint(Canvas c, Paint p) {
		sharedRectsLength = 0;
		
		for(int paintCounter=0; paintCounter<viewsToPaintCounter; paintCounter++) {
			int index = viewsToPaint[paintCounter];
			// The old area comes from getRectFor, the snapshot two caches back, and marks where
			// the part was drawn and must be painted over.
			Rect[] oldRects = cache.getRectFor(index);
			int oldRectsCount = cache.getRectForLength(index);

			
			if(activeViews[index]) {
				boolean wasChangedThisTick = views[index].paintHasChanged();
				boolean wasChangedLastTick = lastPaintedViews[index];
				
				// A change is repainted on two consecutive ticks: on the tick it happens, using
				// the current snapshot, and on the next, using the previous one. lastPaintedViews
				// records which step is due, and a part unchanged for two ticks adds nothing.
				if(wasChangedThisTick || wasChangedLastTick) {
					Rect[] newRects;
					int newRectsCount;
					
					if(wasChangedThisTick) {
						lastPaintedViews[index] = true;
						newRects = cache.getCurrentRectFor(index);
						newRectsCount = cache.getCurrentRectForLength(index);
					} else {
						lastPaintedViews[index] = false;
						newRects = cache.getLastRectFor(index);
						newRectsCount = cache.getLastRectForLength(index);
					}
					
					if(oldRects != null)
						addToSharedRects(oldRects, oldRectsCount);
					if(newRects != null)
						addToSharedRects(newRects, newRectsCount);
				}
			} else if(unpaintViews[index] > 0) {
					if(oldRects != null)
						addToSharedRects(oldRects, oldRectsCount);
					
					unpaintViews[index]--;
					if(unpaintViews[index] == 0) {
						// the last repaint of view after it's disactivation
						views[index].resetPaintedRectangles();
					}
			}
		}
		
		if(GameSettings.LOG_DEBUG) {
			System.out.print("TICK >>>>> REPAINT SQUARES:  ");
			for(int sharedRectsCounter = 0; sharedRectsCounter < sharedRectsLength; sharedRectsCounter++) {
				System.out.print(sharedRects[sharedRectsCounter] + " : ");
			}
			System.out.println();
		}
		
		// Overlapping dirty rectangles are merged so shared areas are not drawn twice, and the
		// merged count replaces the old one.
		sharedRectsLength = RectUtils.mergeIfIntersectRects(sharedRects, sharedRectsLength);
		// Every listed layer, from the bottom up, is drawn into each dirty rectangle, so the list
		// order restores correct overlap.
		paintLayersFromTo(c, p, sharedRects, sharedRectsLength, 0, viewsToPaintCounter);
	}
	
	/**
	 * Per-part variant with no merging. For each changed part it redraws the layers below over its
	 * old and new areas, draws the part itself clipped to each new rectangle, then redraws the
	 * layers above over the old area.
	 */
	public void repaintOld(Canvas c, Paint p) {
		for(int paintCounter=0; paintCounter<viewsToPaintCounter; paintCounter++) {
			int index = viewsToPaint[paintCounter];
			Rect[] oldRects = cache.getRectFor(index);
			int oldRectsCount = cache.getRectForLength(index);
			
			if(activeViews[index]) {
				boolean wasChangedThisTick = views[index].paintHasChanged();
				boolean wasChangedLastTick = lastPaintedViews[index];
				
				if(wasChangedThisTick || wasChangedLastTick) {
					Rect[] newRects;
					int newRectsCount;
					
					if(wasChangedThisTick) {
						lastPaintedViews[index] = true;
						newRects = cache.getCurrentRectFor(index);
						newRectsCount = cache.getCurrentRectForLength(index);
					} else {
						lastPaintedViews[index] = false;
						newRects = cache.getLastRectFor(index);
						newRectsCount = cache.getLastRectForLength(index);
					}
					
					// repaint the layers below the old area
					if(oldRects != null && paintCounter > 0)
						paintLayersFromTo(c, p, oldRects, oldRectsCount, 0, paintCounter);
					
					if(newRects != null) {
						paintLayersFromTo(c, p, newRects, newRectsCount, 0, paintCounter);
						
						for(int counter=0; counter<newRects.length; counter++) {
							c.clipRect(newRects[counter], Region.Op.REPLACE);
							views[index].paintPart(c, p, newRects[counter]);
						}
						c.clipRect(GameSettings.getFullScreenSize(), Region.Op.REPLACE);
					}
					
					// repaint the layers above the old area
					if(oldRects != null && paintCounter < viewsToPaintCounter)
						paintLayersFromTo(c, p, oldRects, oldRectsCount, paintCounter + 1, viewsToPaintCounter);
				}
			} else if(unpaintViews[index] > 0) {
				if(oldRects != null)
					paintLayersFromTo(c, p, oldRects, oldRectsCount, 0, viewsToPaintCounter);
				
				unpaintViews[index]--;
				if(unpaintViews[index] == 0) {
					// the last repaint of view after it's disactivation
					views[index].resetPaintedRectangles();
				}
			}
		}
	}
	
	/**
	 * Clips to each rectangle and clamps it in place to the full-screen bounds, which modifies the
	 * caller's rectangles. It then draws the active parts at list positions from through to-1 with
	 * paintPart, and resets the clip to the full screen at the end.
	 */
	private void paintLayersFromTo(Integer requestViewIndex, Canvas c, Paint p, Rect[] clearRects, int clearRectCount, int from, int to) {
		for(int rectCounter=0; rectCounter<clearRectCount; rectCounter++) {
			c.clipRect(clearRects[rectCounter], Region.Op.REPLACE);
			
			if(clearRects[rectCounter].left < 0)
				clearRects[rectCounter].left = 0;
			if(clearRects[rectCounter].top < 0)
				clearRects[rectCounter].top = 0;
			if(clearRects[rectCounter].right > GameSettings.getFullScreenSize().right)
				clearRects[rectCounter].right = GameSettings.getFullScreenSize().right;
			if(clearRects[rectCounter].bottom > GameSettings.getFullScreenSize().bottom)
				clearRects[rectCounter].bottom = GameSettings.getFullScreenSize().bottom;
			
			for(int repaintBackgroundsCounter=from; repaintBackgroundsCounter<to; repaintBackgroundsCounter++) {
				int repaintBackgroundIndex = 	viewsToPaint[repaintBackgroundsCounter];
				if(activeViews[repaintBackgroundIndex]) {
					views[repaintBackgroundIndex].paintPart(c, p, clearRects[rectCounter]);
				}
			}
		}

		c.clipRect(GameSettings.getFullScreenSize(), Region.Op.REPLACE);
	}
	
	private void paintLayersFromTo(Canvas c, Paint p, Rect[] clearRects, int clearRectCount, int from, int to) {
		paintLayersFromTo(null, c, p, clearRects, clearRectCount, from, to);
	}
	
	/**
	 * Returns the new part's index, which is its slot in every per-part array and its place in
	 * drawing order; at most VIEW_BUFFER parts fit.
	 */
	public int addView(ViewPart view, int layerNumber, boolean initiallyActive) {
		int index = viewCount;
		
		views[viewCount] = view;
		layerNumbers[viewCount] = layerNumber;
		activeViews[viewCount] = initiallyActive;
		viewCount++;
		
		view.setIndex(index);
		view.setView(this);
		
		if(initiallyActive)
			view.wasActivated();
	
		return index;
	}
	
	public void setViewIsActive(ViewPart view, boolean isActive) {
		if(GameSettings.LOG_DEBUG) {
			Log.v("controller", view.getClass().getSimpleName()+" "+
				(isActive ? "ACTIVATED" : "DISACTIVATED"));
		}
		
		// Activating always calls wasActivated, even for a part that is already active.
		// Deactivating acts only on an active part and schedules two erasing repaints.
		if(isActive) {
			activeViews[view.getIndex()] = isActive;
			view.wasActivated();
		} else {
			if(activeViews[view.getIndex()]) {
				unpaintViews[view.getIndex()] = 2;
				activeViews[view.getIndex()] = isActive;
				view.wasDisactivated();
			}
		}
	}

	private void printFPS(Canvas c, Paint p) {
		FpsUtils.getInstance().checkFrames(c, p);
	}

	public ViewsCache getCache() {
		return cache;
	}

	public ViewPart[] getViews() {
		return views;
	}

	public boolean[] getActiveViews() {
		return activeViews;
	}

	public int getViewCount() {
		return viewCount;
	}

	public KeyManager getKeyManager() {
		return keyManager;
	}

	public TouchManager getTouchManager() {
		return touchManager;
	}

	public void setPaintViewTick(int paintViewTick) {
		this.paintViewTick = paintViewTick;
	}

	public boolean isViewPartActive(int index) {
		return activeViews[index];
	}
}
