package com.taldatec.rainbow;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Controller {

    View getView();

    /**
     * Called once a frame with the milliseconds elapsed since the last frame, and the canvas and
     * paint to draw it with.
     */
    void tick(long elapsedTime, Canvas canvas, Paint paint);

}
