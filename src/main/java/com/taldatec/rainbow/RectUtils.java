/*
 * Static helpers that reduce the number of redraw rectangles. Two of them merge overlapping
 * rectangles, one in place and one into a second array; the third builds rectangles from a grid of
 * marked board cells, joining vertically adjacent cells in each column.
 */
package com.taldatec.rainbow;

import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;

public class RectUtils {

    /**
     * Works in place: when two rects intersect, the first grows to their union, the second's slot
     * takes the last live rect, and the count drops. Entries past the returned count are
     * leftovers. Example: A(0,0,10,10), B(5,5,15,15) and C(100,100,110,110) become (0,0,15,15) and
     * C, and the method returns 2.
     */
    public static int mergeIfIntersectRects(Rect[] goalRect, int count) {
        int index = 0;
        if (count > 1) {
            index = count;
            for (int counter1 = 0; counter1 < index - 1; counter1++) {
                for (int counter2 = counter1 + 1; counter2 < index; ) {
                    boolean intersect = Rect.intersects(goalRect[counter1], goalRect[counter2]);
                    if (intersect) {
                        goalRect[counter1].union(goalRect[counter2]);
                        goalRect[counter2].set(goalRect[index - 1]);
                        index--;
                        // counter2 is not advanced, so the rect just moved into its slot is also
                        // tested against counter1.
                        continue;
                    }
                    counter2++;
                }
            }
        } else if (count == 1) {
            index = 1;
        }
        return index;
    }

    /**
     * For each column, every marked cell maps to a screen rect built from the screen y of row y -
     * 1, grown by 8 px, reaching 30 px above and 68 px below that y. Runs of marked cells in
     * consecutive rows are unioned into one rect, so a column with rows 2, 3 and 5 marked yields
     * two rects. rectBuffer needs one entry beyond the result, used as scratch for the union.
     */
    public static int mergeDownAndInsertRects(boolean[][] db, Rect[] rectBuffer) {
        int rectIndex = 0;
        int width = GameSettings.BOARD_SIZE_X;
        int height = GameSettings.BOARD_SIZE_Y;
        for (int x = 0; x < width; x++) {
            boolean firstWasDefined = false;
            for (int y = 0; y < height; y++) {
                int positionX = GameSettings.getScreenX(x * GameSettings.BOARD_CELL_SIZE_X);
                int positionY = GameSettings.getScreenY((y - 1) * GameSettings.BOARD_CELL_SIZE_Y);

                int offset = 8;
                int left = positionX - offset;
                int top = positionY - 30 - offset;

                int right = positionX + GameSettings.BOARD_CELL_SIZE_X + offset;
                int bottom = positionY + 68 + offset;
                if (!firstWasDefined) {
                    if (db[x][y]) {
                        firstWasDefined = true;
                        rectBuffer[rectIndex].set(left, top, right, bottom);
                    }
                } else {
                    // Only reached after a marked cell at an earlier row, so y is at least 1 and
                    // db[x][y - 1] is in range.
                    if (db[x][y] && db[x][y - 1]) {
                        rectBuffer[rectIndex + 1].set(left, top, right, bottom);
                        rectBuffer[rectIndex].union(rectBuffer[rectIndex + 1]);
                    } else if (db[x][y]) {
                        rectIndex++;
                        rectBuffer[rectIndex].set(left, top, right, bottom);
                    }
                }
            }
            if (firstWasDefined) {
                rectIndex++;
            }
        }
        return rectIndex;
    }

    /**
     * Each goal rect is unioned into the first target it intersects, or else appended, and
     * goalRect itself is not changed. Goal rects (0,0,10,10), (5,5,15,15) and (100,100,110,110)
     * give targets (0,0,15,15) and (100,100,110,110), and the method returns 2.
     */
    public static int mergeIfIntersectRects2(Rect[] goalRect, Rect[] targetRect, int count) {
        int index = 0;
        if (count > 1) {
            index = 1;
            targetRect[0].set(goalRect[0]);
            int score = 0;
            for (int goalIndex = 1; goalIndex < count; ) {
                boolean result = false;
                for (int targetIndex = 0; targetIndex < index; targetIndex++) {
                    boolean intersect = Rect.intersects(targetRect[targetIndex], goalRect[goalIndex]);
                    if (intersect) {
                        targetRect[targetIndex].union(goalRect[goalIndex]);
                        score++;
                        result = true;
                        break;
                    }
                }
                if (!result) {
                    targetRect[index].set(goalRect[goalIndex]);
                    index++;
                }
                goalIndex++;
            }

        } else if (count == 1) {
            targetRect[0].set(goalRect[0]);
            index = 1;
        }
        return index;
    }

}
