/*
 * Draws a screen that shows one of sixteen hint texts, either as an in-game popup with a show-tips
 * checkbox and a start button, or as a submenu page with a back button, plus previous and next
 * arrows except at the ends of the range. paintPart lays out every bitmap and records each
 * tappable area in a Rect field. The click tests check touch points against those fields, so their
 * answers reflect the last paint. The animate and finish methods only flip flags, and those flags
 * pick the pressed or normal bitmap at the next paint.
 */
package com.taldatec.colorix.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class TipView extends ColorixViewPart {
    /**
     * Must equal the number of rows in tips; nextTip, the arrow checks and paintPart use it as the
     * upper bound of tipNumber.
     */
    public final static int TIPS_COUNT = 16;
    /**
     * Hit areas start as empty Rects, which contain no point, so every click test answers false
     * until paintPart has filled them.
     */
    private Rect checkboxRect = new Rect();
    private Rect nextRect = new Rect();
    private Rect playAgainRect = new Rect();

    private Rect prevRect = new Rect();
    private Rect backRect = new Rect();
    /**
     * A single fixed region is reported to the view cache as this part's painted area, whatever
     * the mode or tip.
     */
    private final Rect[] bufferedCachedRect = new Rect[1];
    private final int textColor = Color.rgb(0xff, 0xff, 0xff);
    int topOffset = 0;
    /**
     * Index into tips; paintPart reads tips[tipNumber] directly, so the value must stay within 0
     * to TIPS_COUNT - 1.
     */
    private int tipNumber = 0;
    private Paint textPaint = new Paint();

    public TipView() {
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(16);
        textPaint.setColor(Color.WHITE);
        bufferedCachedRect[0] = new Rect(30, 34, 320, 375);
    }

    /**
     * There is no range check here, unlike nextTip and prevTip; a value outside 0..15 makes the
     * next paint throw ArrayIndexOutOfBoundsException.
     */
    public void setTipNumber(int tipNumber) {
        this.tipNumber = tipNumber;
    }

    @Override
    public Rect[] getPaintedRectangles() {
        return bufferedCachedRect;
    }

    @Override
    public void wasActivated() {

    }

    @Override
    public void wasDisactivated() {

    }

    @Override
    public int getPaintedRectanglesCount() {
        return 1;
    }

    @Override
    public boolean paintHasChanged() {
        // Always true, so the part is redrawn every frame and flag changes from the animate
        // methods show up without any further signalling.
        return true;
    }

    /**
     * Draws in a fixed order so later bitmaps overlay earlier ones: background, title, tip image,
     * optional checkbox, text lines, arrows, then the start or back button. Horizontal centring
     * uses a 320-pixel width, so a 200-pixel-wide bitmap lands at x = (320 - 200) / 2 = 60.
     */
    @Override
    public void paintPart(Canvas g, Paint paint, Rect aRect) {
        Bitmap menuBack;
        if (isInGamePop) {
            menuBack = BitmapStore.getInstance().getGamepop_bg();
        } else {
            menuBack = BitmapStore.getInstance().getSubmenu_bg();
        }
        g.drawBitmap(menuBack, 9, 9, paint);
        if (isInGamePop) {
            menuBack = BitmapStore.getInstance().getPop_tips();
        } else {
            menuBack = BitmapStore.getInstance().getSubmenu_tipstricks();
        }
        int newX = (320 - menuBack.getWidth()) / 2;
        g.drawBitmap(menuBack, newX, 32, paint);
        menuBack = BitmapStore.getInstance().loadTip(this.tipNumber);
        int tipWidth = menuBack.getWidth();
        newX = (320 - tipWidth) / 2;
        g.drawBitmap(menuBack, newX, 56, paint);
        // The checkbox area is set only in popup mode; in submenu mode it keeps whatever the last
        // popup paint stored.
        if (isInGamePop) {
            menuBack = BitmapStore.getInstance().getShow_bg();
            checkboxRect.left = 44;
            checkboxRect.top = 420;
            checkboxRect.right = checkboxRect.left + menuBack.getWidth();
            checkboxRect.bottom = checkboxRect.top + menuBack.getHeight();
            g.drawBitmap(menuBack, 44, 420, paint);
            if (isTipCheckedOn) {
                menuBack = BitmapStore.getInstance().getShow_select();
                g.drawBitmap(menuBack, 44, 420, paint);
            }
            menuBack = BitmapStore.getInstance().getShow_desc();
            g.drawBitmap(menuBack, 82, 429, paint);
        }
        // Every row has at least two lines, so indexes 0 and 1 are always read; a third line is
        // drawn only when the row has one.
        int len = tips[tipNumber].length;
        String currTip = tips[tipNumber][0];
        newX = (320 - (int) textPaint.measureText(currTip, 0, currTip.length())) / 2;
        g.drawText(currTip, 0, currTip.length(), newX, 276, textPaint);
        currTip = tips[tipNumber][1];
        newX = (320 - (int) textPaint.measureText(currTip, 0, currTip.length())) / 2;
        g.drawText(currTip, 0, currTip.length(), newX, 296, textPaint);
        // No next arrow is drawn on the last tip, and nextRect keeps its previous bounds, which is
        // why isNextClicked also checks tipNumber.
        if (tipNumber != TIPS_COUNT - 1) {
            final int nextRectOffset = 20;
            if (!isNextPressed) {
                menuBack = BitmapStore.getInstance().getArr_next();
            } else {
                menuBack = BitmapStore.getInstance().getArr_next_active();
            }
            // The hit area is the arrow bitmap padded by 20 px on every side, with the bitmap's
            // right edge at x = 286. For a 30 x 40 bitmap the rect is (236, 122)-(306, 202) and
            // the bitmap is drawn at (256, 142).
            nextRect.top = 142 - nextRectOffset;
            nextRect.right = 286 + nextRectOffset;
            nextRect.left = nextRect.right - menuBack.getWidth() - nextRectOffset * 2;
            nextRect.bottom = nextRect.top + menuBack.getHeight() + nextRectOffset * 2;
            g.drawBitmap(menuBack, nextRect.left + nextRectOffset, nextRect.top + nextRectOffset, paint);
        }
        if (tipNumber != 0) {
            if (!isPrevPressed) {
                menuBack = BitmapStore.getInstance().getArr_prev();
            } else {
                menuBack = BitmapStore.getInstance().getArr_prev_active();
            }
            final int prevRectOffset = 20;
            // Same 20 px padding, anchored on the left: the bitmap sits at (34, 142) and the hit
            // area starts at (14, 122).
            prevRect.top = 142 - prevRectOffset;
            prevRect.left = 34 - prevRectOffset;
            prevRect.right = prevRect.left + menuBack.getWidth() + prevRectOffset * 2;
            prevRect.bottom = prevRect.top + menuBack.getHeight() + prevRectOffset * 2;
            g.drawBitmap(menuBack, prevRect.left + prevRectOffset, prevRect.top + prevRectOffset, paint);
        }
        if (len > 2) {
            currTip = tips[tipNumber][2];
            newX = (320 - (int) textPaint.measureText(currTip, 0, currTip.length())) / 2;
            g.drawText(currTip, 0, currTip.length(), newX, 316, textPaint);
        }
        textPaint.setColor(textColor);
        if (isInGamePop) {
            if (!isPlayPressed) {
                menuBack = BitmapStore.getInstance().getStart_btn();
            } else {
                menuBack = BitmapStore.getInstance().getStart_btn_active();
            }
            playAgainRect.left = 66;
            playAgainRect.top = 345;
            playAgainRect.right = playAgainRect.left + menuBack.getWidth();
            playAgainRect.bottom = playAgainRect.top + menuBack.getHeight();
            g.drawBitmap(menuBack, playAgainRect.left, playAgainRect.top, paint);
        } else {
            // The back button area is padded by 10 px around the bitmap drawn at (118, 370); its
            // right and bottom are set only after the bitmap is chosen because they depend on its
            // size.
            final int backOffset = 10;
            backRect.left = 118 - backOffset;
            backRect.top = 370 - backOffset;
            if (isBackButtAnimated) {
                menuBack = BitmapStore.getInstance().getBack_btn_active();
            } else {
                menuBack = BitmapStore.getInstance().getBack_btn();
            }
            g.drawBitmap(menuBack, backRect.left + backOffset, backRect.top + backOffset, paint);
            backRect.right = backRect.left + menuBack.getWidth() + backOffset * 2;
            backRect.bottom = backRect.top + menuBack.getHeight() + backOffset * 2;
        }
    }

    /**
     * Tests the checkbox area, the same test as isCheckboxTipsOnClicked.
     */
    public boolean isMenuClicked(int x, int y) {
        boolean result = checkboxRect.contains(x, y);
        return result;
    }

    public boolean isPlayAgainClicked(int x, int y) {
        boolean result = playAgainRect.contains(x, y);
        return result;
    }

    /**
     * Tests the next-arrow area, without the last-tip check that isNextClicked adds.
     */
    public boolean isHighScoresClicked(int x, int y) {
        boolean result = nextRect.contains(x, y);
        return result;
    }

    /**
     * Tests the previous-arrow area, without the first-tip check that isPrevClicked adds.
     */
    public boolean isDoneClicked(int x, int y) {
        boolean result = prevRect.contains(x, y);
        return result;
    }

    @Override
    public void resetPaintedRectangles() {

    }

    @Override
    public void tick() {

    }

    public void animatePlayAgainButton() {
        isPlayPressed = true;
    }

    /**
     * Clears the three pressed flags used in paintPart, as resetButtons does; the back-button flag
     * is cleared separately by finishAnimateButton.
     */
    public void finishAnimateButtons() {
        isPlayPressed = false;
        isNextPressed = false;
        isPrevPressed = false;
    }

    public boolean isCheckboxTipsOnClicked(int x, int y) {
        return checkboxRect.contains(x, y);
    }

    public boolean isNextClicked(int x, int y) {
        return tipNumber != TIPS_COUNT - 1 && nextRect.contains(x, y);
    }

    public boolean isPrevClicked(int x, int y) {
        return tipNumber != 0 && prevRect.contains(x, y);
    }

    public void animateNextButton() {
        isNextPressed = true;
    }

    public void animatePrevButton() {
        isPrevPressed = true;
    }

    /**
     * Toggles rather than sets, so each tap flips the checkbox, which starts checked.
     */
    public void animateTipsOnButton() {
        isTipCheckedOn = !isTipCheckedOn;
    }

    /**
     * Clamps at the last tip, so repeated calls stop at index TIPS_COUNT - 1.
     */
    public void nextTip() {
        if (tipNumber < TIPS_COUNT - 1) {
            tipNumber++;
        }
    }

    public void prevTip() {
        if (tipNumber > 0) {
            tipNumber--;
        }
    }

    public void resetButtons() {
        isPlayPressed = false;
        isNextPressed = false;
        isPrevPressed = false;
    }

    public boolean isBackClicked(int x, int y) {
        boolean result = backRect.contains(x, y);
        return result;
    }

    public void animateBackButton() {
        isBackButtAnimated = true;
    }

    public void finishAnimateButton() {
        isBackButtAnimated = false;
    }

    private boolean isBackButtAnimated;
    private boolean isInGamePop;
    private boolean isTipCheckedOn = true;
    private boolean isPlayPressed;
    private boolean isNextPressed;
    private boolean isPrevPressed;

    public void setIsInGamePop(boolean isInGamePop) {
        this.isInGamePop = isInGamePop;
    }

    /**
     * Each row holds the two or three text lines for one tip, drawn centred at y = 276, 296 and
     * 316; the row count must match TIPS_COUNT.
     */
    public static final String tips[][] = new String[][]{
            {"Swipe left/right or up/down", "to control the falling", " and order of the marbles."},
            {"Use double tap to speed up falling.", "You get extra points for that."},
            {
                    "Connect 3 or more marbles of", "the same color in a horizontal,",
                    "vertical or diagonal line."
            },
            {"Try to cause chain explosions!", "Each extra chain doubles points."},
            {
                    "Black marbles don't fit to any", "color. They dissapear when",
                    "the number decreases to 0."
            },
            {"Rainbow marbles fit to any ", "other color except black."},
            {"Create one of 10 different combos", "to get bonus points."},
            {"Surround marble by 2 rainbows ", "to cause a fantastic rainbow fall."},
            {"Every combo increases", "your score and causes", "additional explosions."},
            {
                    "Try to cause explosions", "in different shapes",
                    "to get extra combo points."
            },
            {
                    "You can create combos using", "different colors.",
                    "Only the shape matters."
            },
            {
                    "Mixing combo and chain", "explosions can give you",
                    "a huge amount of points."
            },
            {
                    "Make up your own strategy!", "You can cause single explosions",
                    "or wait for combo to create."
            },
            {"Use black marbles to create", "the most difficult combos."},
            {
                    "Use rainbow marbles to create", "multicombo - 2 or more combos",
                    "few combos at the same time."
            },
            {
                    "Combo created in an extremely", "difficult situation can help you to",
                    "get back in the game."
            }
    };
}
