package com.taldatec.rainbow;

import android.graphics.Rect;

/**
 * Abstract cache of the rectangles each part painted in recent frames, looked up by part index:
 * the current frame, the one before it, and the one before that.
 */
public abstract  class ViewsCache {
    /**
     * The cache slots the getters below read: CURRENT for getCurrentRectFor, BEFORE_MOVE_STEP for
     * getLastRectFor and MOVE_STEP for getRectFor.
     */
    public static final int CURRENT = 0x00;
    public static final int BEFORE_MOVE_STEP = 0x01;
    public static final int MOVE_STEP = 0x02;


    /**
     * The part's rectangles from two frames ago.
     */
    public abstract Rect[] getRectFor(int index);


    /**
     * Records this frame's rectangles of every part the view paints.
     */
    public abstract void cache(View v);

    /**
     * The number of the part's rectangles from two frames ago.
     */
    public abstract int getRectForLength(int index);




    /**
     * The part's rectangles from the current frame.
     */
    public abstract Rect[] getCurrentRectFor(int index);


    /**
     * The part's rectangles from the frame before the current one.
     */
    public abstract Rect[] getLastRectFor(int index);



    /**
     * The number of the part's rectangles from the current frame.
     */
    public abstract int getCurrentRectForLength(int index);




    /**
     * The number of the part's rectangles from the frame before the current one.
     */
    public abstract int getLastRectForLength(int index);



}
