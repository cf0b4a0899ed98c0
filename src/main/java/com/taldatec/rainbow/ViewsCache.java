package com.taldatec.rainbow;

import android.graphics.Rect;

/**
 * 描述：抽象类，缓存子视图的测量数据，按索引区分当前位置、分裂前以及中间过程的数据。
 */
public abstract  class ViewsCache {
    /**
     * Keys for the key argument of the getters below, one per set of cached rects. Subclasses tell
     * the sets apart by these values, so the three must stay distinct.
     */
    public static final int CURRENT = 0x00;//索引当前位置
    public static final int BEFORE_MOVE_STEP = 0x01;//索引分裂前，合并开始时
    public static final int MOVE_STEP = 0x02;//索引中间过程


    /**
     * 获取子视图的测量范围
     */
    public abstract Rect[] getRectFor(int key);


    /**
     * <b>方法：</b>缓存子视图测量数据<br>
     */
    public abstract void cache(View v);

    /**
     * <b>方法：</b>获取缓存区子视图的个数<br>
     */
    public abstract int getRectForLength(int key);




    /**
     * <b>方法：</b>获取当前视图的测量信息<br>
     */
    public abstract Rect[] getCurrentRectFor(int key);


    /**
     * <b>方法：</b>获取上次视图的测量信息<br>
     */
    public abstract Rect[] getLastRectFor(int key);



    /**
     * <b>方法：</b>获取当前测量信息的个数<br>
     */
    public abstract int getCurrentRectForLength(int key);




    /**
     * <b>方法：</b>获取上次测量信息的个数<br>
     */
    public abstract int getLastRectForLength(int key);



}
