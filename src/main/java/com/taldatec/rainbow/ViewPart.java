/*
 * Contract for one drawable layer. View assigns its index and owning View when the layer is added,
 * reads its painted rectangles to track changes, and calls its paint methods and activation hooks.
 */
package com.taldatec.rainbow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class ViewPart {
	private int index;
	private View view;
	
	public abstract Rect[] getPaintedRectangles();
	public abstract int getPaintedRectanglesCount();
	public abstract void resetPaintedRectangles();
	public abstract void tick();
	public abstract void paint(Canvas c, Paint p);
	public abstract void paintPart(Canvas c, Paint p, Rect clip);
	public abstract boolean paintHasChanged();
	
	public void wasActivated() {
		// overide me
	}
	
	public void wasDisactivated() {
		// overide me
	}

	void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	void setView(View view) {
		this.view = view;
	}
	
	public View getView() {
		return view;
	}
}
