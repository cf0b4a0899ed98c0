/*
 * Tests the input and layout helpers, mostly on fixed inputs rather than a running game. Synthetic
 * MotionEvents are fed to a new TouchManager to test the swipe thresholds and double taps. Menu
 * row hit-testing, the mapping from screen points to board cells, rectangle merging and the View's
 * repaint cache are then each checked against worked values.
 */
package com.taldatec.colorix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.taldatec.colorix.menu.MenuModel;
import com.taldatec.colorix.menu.MenuViewSettings;
import com.taldatec.rainbow.RectUtils;
import com.taldatec.rainbow.TouchManager;
import com.taldatec.rainbow.View;
import com.taldatec.rainbow.ViewPart;

import org.junit.Test;

/** Touch gestures, menu rows, screen-to-board cells and dirty-rectangle merging. */
public class InputAndLayoutTest extends GameTestBase {

	private static void send(TouchManager touch, int action, long time, int x, int y) {
		// Down time and event time are the same, so each event carries its own timestamp for the
		// manager's timing checks.
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		touch.onTouchEvent(event);
		event.recycle();
	}

	private static boolean[] swipe(int dx, int dy, int moves) {
		TouchManager touch = new TouchManager();
		send(touch, MotionEvent.ACTION_DOWN, 1000, 100, 200);
		// The drag is split into equal steps; with 2 moves the pointer passes the midpoint before
		// it reaches dx, dy, and the up event lands on the end point.
		for (int i = 1; i <= moves; i++) send(touch, MotionEvent.ACTION_MOVE, 1000 + i, 100 + dx * i / moves, 200 + dy * i / moves);
		send(touch, MotionEvent.ACTION_UP, 1100, 100 + dx, 200 + dy);
		// The asserts use five key slots: index 0 for up, 1 for down and 3 for right, and
		// DOUBLE_CLICK names another slot.
		boolean[] keys = new boolean[5];
		touch.getKeys(keys);
		return keys;
	}

	@Test
	public void swipesPassTheirThresholdsAndVerticalWins() {
		// A horizontal swipe must be longer than 30 px and a vertical one longer than 40 px. A
		// diagonal of 50 by 50 passes both thresholds but reports only down, and a swipe with a
		// single move event arms without firing.
		assertArrayEquals("31 px right", new boolean[] {false, false, false, true, false}, swipe(31, 0, 2));
		assertArrayEquals("30 px is too short", new boolean[5], swipe(30, 0, 2));
		assertArrayEquals("41 px up", new boolean[] {true, false, false, false, false}, swipe(0, -41, 2));
		assertArrayEquals("40 px down is too short", new boolean[5], swipe(0, 40, 2));
		assertArrayEquals("diagonal is vertical", new boolean[] {false, true, false, false, false}, swipe(-50, 50, 2));
		assertArrayEquals("one move only arms", new boolean[5], swipe(-80, 0, 1));
	}

	@Test
	public void twoDownsWithin250MsAreADoubleTap() {
		TouchManager touch = new TouchManager();
		boolean[] keys = new boolean[5];
		// Downs at 1000 and 1200 are 200 ms apart, within 250, so the second sets DOUBLE_CLICK.
		// The down at 1300 counts as a new first tap, and the one at 1600 comes 300 ms after it,
		// which is too slow.
		send(touch, MotionEvent.ACTION_DOWN, 1000, 50, 50);
		send(touch, MotionEvent.ACTION_UP, 1050, 50, 50);
		send(touch, MotionEvent.ACTION_DOWN, 1200, 50, 50);
		touch.getKeys(keys);
		assertEquals(true, keys[TouchManager.DOUBLE_CLICK]);
		send(touch, MotionEvent.ACTION_DOWN, 1300, 50, 50);
		touch.getKeys(keys);
		assertEquals("a third tap starts over", false, keys[TouchManager.DOUBLE_CLICK]);
		send(touch, MotionEvent.ACTION_DOWN, 1600, 50, 50);
		touch.getKeys(keys);
		assertEquals("too slow", false, keys[TouchManager.DOUBLE_CLICK]);
	}

	@Test
	public void menuRowsFollowTheOffset() {
		MenuModel menu = new MenuModel(null);
		// With offset 1 the first row starts at y 30, row 4 still covers y 260 and y 265 is past
		// the last row. With offset 0 there is one more row, so y 265 maps to row 5.
		menu.setMenuOffset(1);
		assertNull("above the rows", MenuViewSettings.getScreenCoordinatesToMenuCoordinates(menu, 100, 29));
		assertEquals(0, MenuViewSettings.getScreenCoordinatesToMenuCoordinates(menu, 100, 30).mainMenu.intValue());
		assertEquals(4, MenuViewSettings.getScreenCoordinatesToMenuCoordinates(menu, 100, 260).mainMenu.intValue());
		assertNull("below the last row", MenuViewSettings.getScreenCoordinatesToMenuCoordinates(menu, 100, 265));
		menu.setMenuOffset(0);
		assertEquals("resume adds a row", 5, MenuViewSettings.getScreenCoordinatesToMenuCoordinates(menu, 100, 265).mainMenu.intValue());
	}

	@Test
	public void screenPointsMapToBoardCells() {
		// Cells are 34 px wide, so x 33 is column 0 and x 34 is column 1. Rows are shifted up by
		// 98 px, so y 4 is row 3 because 4 + 98 = 102 = 3 × 34. Cell 3, 16 therefore spans x 102
		// to 136 and y 446 to 480.
		assertEquals(0, GameSettings.getGameXForScreenX(33));
		assertEquals(1, GameSettings.getGameXForScreenX(34));
		assertEquals(3, GameSettings.getGameYForScreenY(4));
		assertEquals(new Rect(3 * 34, 16 * 34 - 98, 4 * 34, 17 * 34 - 98), GameSettings.getRectForCoords(3, 16));
		// Vertically, top -30 gives (−30 + 98) / 34 = row 2, and bottom 70 gives 168 / 34 = 4.9,
		// which is inside row 4, so the end row becomes 5. A rectangle larger than the screen is
		// cut to the bounds that the second assert expects.
		assertEquals("a bottom edge inside a cell takes one row more", new Rect(0, 2, 1, 5),
				GameSettings.getSharedRectWithScreeToBoardCoords(new Rect(0, -30, 68, 70)));
		assertEquals("clamped to the board", new Rect(0, 0, 5, 16),
				GameSettings.getSharedRectWithScreeToBoardCoords(new Rect(-50, -200, 400, 600)));
	}

	@Test
	public void overlappingRectanglesMerge() {
		// The first, third and fourth rectangles overlap in a chain, 0–10 with 5–20 and 5–20 with
		// 15–30. They fold into one rectangle, 0, 0, 30, 30, at index 0, leaving a count of 2 with
		// the separate rectangle at index 1.
		Rect[] rects = {new Rect(0, 0, 10, 10), new Rect(100, 100, 110, 110), new Rect(5, 5, 20, 20), new Rect(15, 15, 30, 30)};
		assertEquals(2, RectUtils.mergeIfIntersectRects(rects, 4));
		assertEquals(new Rect(0, 0, 30, 30), rects[0]);
		assertEquals(new Rect(100, 100, 110, 110), rects[1]);
	}

	/** A part that reports the first count of its two rectangles. */
	private static ViewPart part(int[] count) {
		// The count is read from the shared array on every call, so a test can change how many of
		// the two rectangles the part reports between frames.
		Rect[] painted = {new Rect(0, 0, 10, 10), new Rect(50, 50, 60, 60)};
		return new ViewPart() {
			public Rect[] getPaintedRectangles() { return painted; }
			public int getPaintedRectanglesCount() { return count[0]; }
			public void resetPaintedRectangles() { }
			public void tick() { }
			public void paint(Canvas c, Paint p) { }
			public void paintPart(Canvas c, Paint p, Rect clip) { }
			public boolean paintHasChanged() { return true; }
		};
	}

	@Test
	public void theRepaintCacheHoldsOnlyThisFramesRectangles() {
		int[] count = {2};
		View view = new View();
		// The second part is added with its flag set to false. After four frames the cache holds
		// no current rectangles for it, while the shown part has both of its rectangles.
		int shown = view.addView(part(count), 0, true);
		int hidden = view.addView(part(count), 1, false);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 4; frame++) view.tick(16, canvas, new Paint());
		assertEquals(2, view.getCache().getCurrentRectForLength(shown));
		assertNull("a part not painted this frame", view.getCache().getCurrentRectFor(hidden));
		// With the count at zero, the next frame reports no rectangles, and the shown part's cache
		// length must drop to 0 instead of keeping the earlier 2.
		count[0] = 0;
		view.tick(16, canvas, new Paint());
		assertEquals("no rectangles this frame", 0, view.getCache().getCurrentRectForLength(shown));
	}
}
