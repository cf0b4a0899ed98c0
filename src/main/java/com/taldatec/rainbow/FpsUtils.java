/*
 * Counts frames, and every 30 frames turns the elapsed wall-clock time into a frames-per-second
 * figure. On each call after the first it draws that figure as two digits in a small blue box near
 * the lower left of the canvas. A single shared instance is created lazily by getInstance.
 */
package com.taldatec.rainbow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Region;

public class FpsUtils {
    private static FpsUtils instance;

    int frames = 0;
    private final char fpsDigits[] = new char[2];

    int fps = 0;
    long startTime = 0;

    private FpsUtils() {
    }

    public static FpsUtils getInstance() {
        if (instance == null) {
            instance = new FpsUtils();
        }
        return instance;
    }

    public void checkFrames(Canvas graphics, Paint paint) {
        frames++;
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        } else {
            // For example, 30 frames over 1.5 s gives fps 20, stored as '2' and '0'; the digit
            // characters are built for values 0 to 99.
            if (frames % 30 == 0) {
                long diff = System.currentTimeMillis() - startTime;
                float seconds = diff / 1000f;
                if (seconds > 0) {
                    fps = (int) (frames / seconds);
                    fpsDigits[0] = (char) (fps / 10);
                    fpsDigits[1] = (char) (fps % 10);
                    fpsDigits[0] += '0';
                    fpsDigits[1] += '0';
                    // The window restarts here, so each figure covers only the latest frames.
                    startTime = System.currentTimeMillis();
                    frames = 0;
                }
            }
            // REPLACE sets the clip to the box alone, discarding the caller's clip; the paint is
            // left black with fill style afterwards.
            graphics.clipRect(10, 460, 30, 480, Region.Op.REPLACE);
            paint.setColor(Color.BLUE);
            paint.setStyle(Style.FILL);
            graphics.drawRect(10, 460, 30, 480, paint);
            paint.setColor(Color.WHITE);
            graphics.drawText(fpsDigits, 0, 1, 10, 475, paint);
            graphics.drawText(fpsDigits, 1, 1, 17, 475, paint);
            paint.setColor(Color.BLACK);
        }
    }
}
