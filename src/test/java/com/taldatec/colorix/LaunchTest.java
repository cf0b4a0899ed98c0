/*
 * Launches the Colorix activity through DeviceHost and follows its start-up from the splash screen
 * to the main menu. It waits for the loader's progress, checks the filled and empty ends of the
 * loader bar by pixel, then waits for the menu controller and for music to play. Reflection over
 * BitmapStore then checks that every Bitmap field, array and two-dimensional array that a drawable
 * fills has been decoded.
 */
package com.taldatec.colorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.taldatec.colorix.host.DeviceHost;
import com.taldatec.colorix.host.DeviceSurfaceView;
import com.taldatec.colorix.menu.MenuController;
import com.taldatec.colorix.splash.SplashController;
import com.taldatec.colorix.view.BitmapStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
	private DeviceHost host;

	@After
	public void tearDown() {
		if (host != null) host.close();
	}

	@Test
	public void launchDecodesEveryBitmapAndOpensTheMenu() throws Exception {
		host = DeviceHost.launch(Colorix.class);
		SplashController splash = (SplashController) host.view.getActiveController();
		// Progress above 20 means loading is under way, so the screenshots that follow can show a
		// partly filled bar: green at x 76 while x 244 still shows the empty colour.
		assertTrue(host.waitFor(() -> splash.getProgress() > 20, 20000));
		assertTrue("loader bar fills, the rest still empty", host.waitFor(() -> {
			Bitmap shot = host.screenshot();
			// Setting the alpha byte to 0xff compares the colours without regard to the pixel's
			// alpha.
			return (shot.getPixel(76, 422) | 0xff000000) == Color.rgb(60, 220, 90)
					&& (shot.getPixel(244, 422) | 0xff000000) == Color.rgb(15, 25, 60);
		}, 20000));
		assertTrue(host.waitForController(MenuController.class, 20000));
		assertTrue("music plays", host.waitFor(() -> MusicProbe.player() != null && MusicProbe.player().isPlaying(), 20000));
		BitmapStore store = BitmapStore.getInstance();
		// fields that no drawable fills, and the splash background, which the menu recycles
		List<String> noDrawable = Arrays.asList("score", "next", "menu", "button", "submenuBg",
				"splash_background", "lastTipBitmap");
		// Each declared field of BitmapStore is checked according to its type; fields of other
		// types are passed over, and every element of an array or nested array must be non-null.
		for (Field field : BitmapStore.class.getDeclaredFields()) {
			if (noDrawable.contains(field.getName())) continue;
			field.setAccessible(true);
			Object value = field.get(store);
			if (field.getType() == Bitmap.class) {
				assertNotNull(field.getName(), value);
			} else if (field.getType() == Bitmap[].class) {
				for (Bitmap bitmap : (Bitmap[]) value) assertNotNull(field.getName(), bitmap);
			} else if (field.getType() == Bitmap[][].class) {
				for (Bitmap[] row : (Bitmap[][]) value)
					for (Bitmap bitmap : row) assertNotNull(field.getName(), bitmap);
			}
		}
		assertNotNull(store.getMenuTypeFace());
		// A marble bitmap is expected to be 34 px wide, the same as the board's cell width.
		assertEquals(34, store.getMarbleBitmap(0, 0).getWidth());
	}
}
