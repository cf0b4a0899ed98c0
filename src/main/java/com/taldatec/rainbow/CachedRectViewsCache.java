/*
 * Keeps the painted rectangles of each view part for the current frame and the two frames before
 * it, so a redraw can cover both where parts are now and where they were. cache ticks the active
 * parts, then copies and merges their rectangles into the spare slot. It then rotates the slots so
 * that slot 0 holds the new frame, slot 1 the previous frame and slot 2 the frame before that, and
 * the three getter pairs read those slots. Lookups go by view number, through each slot's list of
 * the views it painted.
 */
package com.taldatec.rainbow;

import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;

public class CachedRectViewsCache extends ViewsCache {
    /**
     * Scratch holders for the slot being rotated in cacheRects.
     */
    int[] tempRectBufferCounts;
    Rect[][] tempRects;
    int[] tempViews;
    int tempViewsToPaintBufferCounts;
    /**
     * For each slot and each position in that slot's view list, the number of valid rectangles in
     * rectBuffer.
     */
    protected int[][] rectBufferCounts;
    /**
     * For each slot, the view numbers in the order they were painted; position k here owns row k
     * of rectBuffer and rectBufferCounts.
     */
    protected int[][] viewsToPaintBuffer;
    protected int[] viewsToPaintBufferCounts;
    public final static int CACHE_SIZE = 4;
    public final static int CACHE_MAX_VIEW_SIZE = 20;
    public final static int CACHE_MAX_RECT_SIZE = 40;
    /**
     * Index of the spare slot that cache fills before rotation; cacheRects is written out for
     * exactly four slots, so changing CACHE_SIZE also requires changing cacheRects.
     */
    public final static int NEXT_MOVE_STEP = CACHE_SIZE - 1;
    private Rect[][][] rectBuffer;

    /**
     * All Rect objects are allocated here once; later frames only overwrite their coordinates.
     */
    public CachedRectViewsCache() {
        rectBufferCounts = new int[CACHE_SIZE][CACHE_MAX_VIEW_SIZE];
        viewsToPaintBuffer = new int[CACHE_SIZE][CACHE_MAX_VIEW_SIZE];
        viewsToPaintBufferCounts = new int[CACHE_SIZE];
        rectBuffer = new Rect[CACHE_SIZE][CACHE_MAX_VIEW_SIZE][];
        for (int i = 0; i < CACHE_SIZE; i++) {
            rectBuffer[i] = new Rect[CACHE_MAX_VIEW_SIZE][];
            for (int j = 0; j < CACHE_MAX_VIEW_SIZE; j++) {
                rectBuffer[i][j] = new Rect[CACHE_MAX_RECT_SIZE];
                for (int k = 0; k < CACHE_MAX_RECT_SIZE; k++) {
                    rectBuffer[i][j][k] = new Rect();
                }
                rectBufferCounts[i][j] = 0;
            }
            viewsToPaintBufferCounts[i] = 0;
        }
    }

    // Every slot moves one step back; the oldest slot is reused as slot 0.
    private void cacheRects() {
        // Only array references move and no rectangles are copied. Because cache has just filled
        // slot NEXT_MOVE_STEP, that slot ends as slot 0, and the old slots 0 and 1 become slots 1
        // and 2.
        tempRects = rectBuffer[NEXT_MOVE_STEP];
        tempViews = viewsToPaintBuffer[NEXT_MOVE_STEP];
        tempRectBufferCounts = rectBufferCounts[NEXT_MOVE_STEP];
        tempViewsToPaintBufferCounts = viewsToPaintBufferCounts[NEXT_MOVE_STEP];

        rectBuffer[NEXT_MOVE_STEP] = rectBuffer[NEXT_MOVE_STEP - 1];
        viewsToPaintBuffer[NEXT_MOVE_STEP] = viewsToPaintBuffer[NEXT_MOVE_STEP - 1];
        rectBufferCounts[NEXT_MOVE_STEP] = rectBufferCounts[NEXT_MOVE_STEP - 1];
        viewsToPaintBufferCounts[NEXT_MOVE_STEP] = viewsToPaintBufferCounts[NEXT_MOVE_STEP - 1];

        rectBuffer[NEXT_MOVE_STEP - 1] = rectBuffer[NEXT_MOVE_STEP - 2];
        viewsToPaintBuffer[NEXT_MOVE_STEP - 1] = viewsToPaintBuffer[NEXT_MOVE_STEP - 2];
        rectBufferCounts[NEXT_MOVE_STEP - 1] = rectBufferCounts[NEXT_MOVE_STEP - 2];
        viewsToPaintBufferCounts[NEXT_MOVE_STEP - 1] = viewsToPaintBufferCounts[NEXT_MOVE_STEP - 2];

        rectBuffer[NEXT_MOVE_STEP - 2] = rectBuffer[NEXT_MOVE_STEP - 3];
        viewsToPaintBuffer[NEXT_MOVE_STEP - 2] = viewsToPaintBuffer[NEXT_MOVE_STEP - 3];
        rectBufferCounts[NEXT_MOVE_STEP - 2] = rectBufferCounts[NEXT_MOVE_STEP - 3];
        viewsToPaintBufferCounts[NEXT_MOVE_STEP - 2] = viewsToPaintBufferCounts[NEXT_MOVE_STEP - 3];
        rectBuffer[0] = tempRects;
        viewsToPaintBuffer[0] = tempViews;
        rectBufferCounts[0] = tempRectBufferCounts;
        viewsToPaintBufferCounts[0] = tempViewsToPaintBufferCounts;
    }

    /**
     * Reads slot 1, the frame before the current one, and returns null when that frame did not
     * paint the view.
     */
    @Override
    public Rect[] getLastRectFor(int index) {
        Rect[] result;
        if (rectBuffer[1] == null) {
            result = null;
        } else {
            int arrayIndex = getIndexOf(1, index);
            result = null;
            if (arrayIndex < viewsToPaintBufferCounts[1]) {
                result = rectBuffer[1][arrayIndex];
            }
        }
        return result;
    }

    /**
     * Same lookup on slot 2, two frames back.
     */
    @Override
    public Rect[] getRectFor(int index) {
        Rect[] result;
        if (rectBuffer[2] == null) {
            result = null;
        } else {
            int arrayIndex = getIndexOf(2, index);
            result = null;
            if (arrayIndex < viewsToPaintBufferCounts[2]) {
                result = rectBuffer[2][arrayIndex];
            }
        }
        return result;
    }

    /**
     * Same lookup on slot 0, the frame just cached.
     */
    @Override
    public Rect[] getCurrentRectFor(int index) {
        Rect[] result;
        if (rectBuffer[0] == null) {
            result = null;
        } else {
            int arrayIndex = getIndexOf(0, index);
            result = null;
            if (arrayIndex < viewsToPaintBufferCounts[0]) {
                result = rectBuffer[0][arrayIndex];
            }
        }
        return result;
    }

    /**
     * Linear search over the slot's view list; a miss yields the list length. For example, a slot
     * that painted views 4, 7 and 9 returns 3 when asked for view 5.
     */
    private int getIndexOf(int bufferIndex, int value) {
        int k = 0;
        while (k < viewsToPaintBufferCounts[bufferIndex]
                && viewsToPaintBuffer[bufferIndex][k] != value) {
            k++;
        }
        return k;
    }

    /**
     * Rows are filled by position k in mainView.viewsToPaint, so viewsToPaintCounter must not
     * exceed CACHE_MAX_VIEW_SIZE (20).
     */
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
            // A part with no rectangles records a count of 0.
            rectBufferCounts[NEXT_MOVE_STEP][k] = rectCount;
            if (rectCount != 0) {
                // More than 40 rectangles would overflow the row, so the whole screen is stored as
                // a single rectangle instead; a part reporting 50 rects is cached as one
                // full-screen rect.
                if (rectCount > CACHE_MAX_RECT_SIZE) {
                    Rect gameScreenRect = GameSettings.getFullScreenSize();
                    rectBuffer[NEXT_MOVE_STEP][k][0].set(gameScreenRect);
                    rectBufferCounts[NEXT_MOVE_STEP][k] = 1;
                } else {
                    Rect[] currentViewRectangles = views[viewNumber].getPaintedRectangles();
                    for (int i = 0; i < rectCount; i++) {
                        // Coordinates are copied into the cache's own Rects, so later changes to
                        // the part's rectangles do not alter this frame's record.
                        rectBuffer[NEXT_MOVE_STEP][k][i].set(currentViewRectangles[i].left,
                                currentViewRectangles[i].top, currentViewRectangles[i].right,
                                currentViewRectangles[i].bottom);
                    }
                    // Overlapping rectangles are merged in place and the reduced count is stored,
                    // so two overlapping rects plus one separate rect are kept as 2.
                    rectCount = RectUtils
                            .mergeIfIntersectRects(rectBuffer[NEXT_MOVE_STEP][k], rectCount);
                    rectBufferCounts[NEXT_MOVE_STEP][k] = rectCount;
                }
            }
        }
        int newSize = 0;
        // The view numbers are stored after the loop, which gives getIndexOf the mapping from view
        // number to row for this slot.
        for (newSize = 0; newSize < mainView.viewsToPaintCounter; newSize++) {
            viewsToPaintBuffer[NEXT_MOVE_STEP][newSize] = viewsToPaint[newSize];
        }
        viewsToPaintBufferCounts[NEXT_MOVE_STEP] = newSize;
        // Must run last, because it turns the filled spare slot into slot 0.
        cacheRects();
    }

    /**
     * Number of valid rectangles for the view in slot 0, found through the same position lookup as
     * getCurrentRectFor.
     */
    @Override
    public int getCurrentRectForLength(int index) {
        int arrayIndex = getIndexOf(0, index);

        return rectBufferCounts[0][arrayIndex];
    }

    @Override
    public int getLastRectForLength(int index) {
        int arrayIndex = getIndexOf(1, index);
        return rectBufferCounts[1][arrayIndex];
    }

    @Override
    public int getRectForLength(int index) {
        int arrayIndex = getIndexOf(2, index);
        return rectBufferCounts[2][arrayIndex];
    }

}
