/*
 * On every cache call, ticks each active view part listed for painting, in list order. The
 * rectangle counts it reads and the copy of the view list it makes are local to the call, so none
 * of its fields change.
 */
package com.taldatec.rainbow;

import android.graphics.Rect;

public class MatrixViewsCache extends RectViewsCache {
    Rect[][][] sharedRects;
    boolean[][][][] dirtyMatrix;

    @Override
    public void cache(View mainView) {
        Integer[] viewsToPaint = mainView.viewsToPaint;
        ViewPart[] views = mainView.getViews();
        for (int k = 0; k < mainView.viewsToPaintCounter; k++) {
            int viewNumber = viewsToPaint[k];
            if (mainView.isViewPartActive(viewNumber)) {
                views[viewNumber].tick();
            }
            int rectCount = 0;
            if (views[viewNumber].getPaintedRectangles() != null) {
                rectCount = views[viewNumber].getPaintedRectanglesCount();
            }
        }
        Integer[] cachedViewsToPaint = new Integer[mainView.viewsToPaintCounter];
        for (int k = 0; k < mainView.viewsToPaintCounter; k++) {
            cachedViewsToPaint[k] = viewsToPaint[k];
        }
    }

}
