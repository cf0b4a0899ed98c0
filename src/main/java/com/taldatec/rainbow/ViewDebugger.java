/*
 * Collects timing totals for drawing, per part index and for the model, view, cache and whole
 * tick. Callers add time through the repainted, cached and overallTick methods, and tick sets the
 * reporting period. Every 202 ticks the totals are printed when debug logging is on and then
 * zeroed. It can also outline each listed part's cached rectangles on a canvas.
 */
package com.taldatec.rainbow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;

public class ViewDebugger {
	public static final int DEBUG_TICK_LENGTH = 200;
	private View view;
	/**
	 * Wall-clock time of the first tick or the last report; each report prints the time elapsed
	 * since then.
	 */
	public long refreshTime;
	private int timesCounter;
	private long viewTickTime, modelTickTime, totalTickTime;
	private int cacheTime;
	private long overallTickTime;
	
	private long[] times;
	private long[] viewRepaintTimes;
	private long[] layerRepaintTimes;
	private long[] viewBackgroundLayersRepaintTime;
	private long[] layerRepaintTimesCount;
	
	{
		viewTickTime = modelTickTime = totalTickTime = 0L;
	}
	
	public ViewDebugger(View view) {
		this.view = view;
		this.times = new long[View.VIEW_BUFFER];
		this.viewRepaintTimes = new long[View.VIEW_BUFFER];
		this.layerRepaintTimes = new long[View.VIEW_BUFFER];
		this.viewBackgroundLayersRepaintTime = new long[View.VIEW_BUFFER];
		this.layerRepaintTimesCount = new long[View.VIEW_BUFFER];
	}
	
	/**
	 * Each call below the limit adds one, so the counter climbs from 0 to 201 and the next call
	 * reports and restarts it. With 200 as the limit, a report therefore comes every 202 ticks.
	 */
	public void tick() {
		if(refreshTime == 0L)
			refreshTime = System.currentTimeMillis();

		if(timesCounter > DEBUG_TICK_LENGTH) {
			timesCounter = 0;
			
			showTimes();
			
			refreshTime = System.currentTimeMillis();
		} else
			timesCounter++;
	}

	private void printAllRectangles(Canvas c, Paint p) {
		// Reads the view's package-level paint list and erase counters directly, so it must run
		// after the current tick's list is built.
		Integer[] viewsToPaint = view.viewsToPaint;
		boolean[] activeViews = view.getActiveViews();
		int[] unpaintViews = view.unpaintViews;
		Rect[] cachedRect;
		
		for(int paintCounter=0; paintCounter<view.viewsToPaintCounter; paintCounter++) {
			int index = viewsToPaint[paintCounter];
			cachedRect = view.getCache().getRectFor(index);
			
			if(activeViews[index] || unpaintViews[index] > 0) {
				printRectangles(c, p, cachedRect, activeViews[index]);
			}
		}
	}
	
	/**
	 * Active parts get a translucent red outline and parts still being erased a translucent blue
	 * fill; the paint's color and style are saved and restored around each rectangle.
	 */
	private void printRectangles(Canvas c, Paint p, Rect[] cachedRect, boolean isActive) {
		if(cachedRect != null) {
			for(Rect rect: cachedRect) {
				int color = p.getColor();
				p.setColor(isActive ? Color.argb(70, 255, 0, 0) : Color.argb(70, 0, 0, 255));
				Paint.Style style = p.getStyle();
				p.setStyle(isActive ? Paint.Style.STROKE : Paint.Style.FILL);
				p.setStrokeWidth(4);
				c.drawRect(rect, p);
				p.setColor(color);
				p.setStyle(style);
			}
		}
	}

	/**
	 * Counters are zeroed whether or not logging is on, so each report covers only the ticks since
	 * the previous one.
	 */
	private void showTimes() {
		ViewPart[] views = view.getViews();
		int viewCount = view.getViewCount();
		
		if(GameSettings.LOG_DEBUG) {
			System.out.println();
			System.out.println("----------------------------- TICK START ---------------------");
			System.out.println(" Refresh Time: "+(System.currentTimeMillis() - refreshTime)+"ms ");
			System.out.println(" Overall Tick Time: "+overallTickTime+"ms ");
			System.out.println("------------------");
			System.out.println(" CONTROLER TICK   Model Time= "+modelTickTime+"ms   View Time= "+viewTickTime+"ms  Total Time= "+totalTickTime+"ms ");
			System.out.println("------------------");
			System.out.println("CACHE: "+cacheTime+"ms ");
		}
		for(int paintTimeCounter=0; paintTimeCounter<viewCount; paintTimeCounter++) {
			if(GameSettings.LOG_DEBUG) {
				System.out.println(
						views[paintTimeCounter].getClass().getSimpleName()+" ... "+
						" repaint= "+times[paintTimeCounter]+"ms "+
						" (view= "+viewRepaintTimes[paintTimeCounter]+"ms / background= "+viewBackgroundLayersRepaintTime[paintTimeCounter]+ "ms), "+ 
						" repainted by others= "+layerRepaintTimes[paintTimeCounter]+"ms "+
						" ("+layerRepaintTimesCount[paintTimeCounter]+" times)");
				
			}
			
			times[paintTimeCounter] = layerRepaintTimes[paintTimeCounter] = viewRepaintTimes[paintTimeCounter] = viewBackgroundLayersRepaintTime[paintTimeCounter]
					= layerRepaintTimesCount[paintTimeCounter] = 0L;
		}
		totalTickTime = modelTickTime = viewTickTime = 0L;
		cacheTime = 0;
		overallTickTime = 0L;
		if(GameSettings.LOG_DEBUG) {
			System.out.println("-----------------------------  TICK END  ---------------------");
		}
	}
	
	public void repaintedBackground(int index, long time) {
		viewBackgroundLayersRepaintTime[index] += time;
	}

	/**
	 * Adds time to a part that was redrawn because another layer changed, and counts how often
	 * that happened.
	 */
	public void repaintedLayer(int index, Integer ownerIndex, long time) {
		layerRepaintTimes[index] += time;
		layerRepaintTimesCount[index]++;
	}

	public void repaintedLayerView(int index, long time) {
		viewRepaintTimes[index] += time;
	}
	
	public void repaintedViewWithBackground(int index, long time) {
		times[index] += time;
	}
	
	public void repaintedView(long time) {
		viewTickTime += time;
	}
	
	public void repaintedModel(long time) {
		modelTickTime += time;
	}
	
	public void repaintedTotal(long time) {
		totalTickTime += time;
	}

	public void cached(long millis) {
		cacheTime += millis;
	}
	
	public void overallTick(long time) {
		overallTickTime += time;
	}
	
}
