package com.taldatec.rainbow;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Controller {

    View getView();

    /**
     * Implementations receive a long value plus the canvas and paint for the frame.
     */
    void tick(long l, Canvas canvas, Paint paint);

}
