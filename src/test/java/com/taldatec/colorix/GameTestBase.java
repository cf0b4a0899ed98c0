package com.taldatec.colorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.taldatec.colorix.host.DeviceHost;
import com.taldatec.colorix.host.DeviceSurfaceView;
import com.taldatec.colorix.menu.MenuController;
import com.taldatec.colorix.model.ColorixModel;
import com.taldatec.colorix.sounds.AudioFX;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the game the way the README does and drives it through the device host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	protected static final long TIMEOUT = 30000;
	// placeholder colours, as res/ draws them
	protected static final int BUTTON = Color.rgb(40, 90, 170);
	protected static final int PRESSED = Color.rgb(240, 140, 20);
	protected static final int MENU_ROW = Color.rgb(30, 110, 120);

	protected DeviceHost host;

	@After
	public void closeHost() {
		if (host != null) host.close();
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Launches Colorix and waits for the main menu. */
	protected DeviceHost launchToMenu() {
		host = DeviceHost.launch(Colorix.class);
		assertTrue("menu shows", host.waitForController(MenuController.class, TIMEOUT));
		host.waitMs(200);
		return host;
	}

	/** Taps a visible menu row and waits for its choose animation to finish. */
	protected void tapMenuRow(int row, Class<?> expected) {
		host.tap(150, 40 + 45 * row + 10);
		assertTrue("opens " + expected.getSimpleName(), host.waitForController(expected, TIMEOUT));
		host.waitMs(200);
	}

	/** Waits for the game to start activities and checks that it started one, viewing the url. */
	protected void assertOneViewStarted(String url) {
		List<Intent> started = new ArrayList<>();
		host.waitFor(() -> started.addAll(host.startedActivities()), TIMEOUT);
		host.waitMs(200);
		started.addAll(host.startedActivities());
		assertEquals(1, started.size());
		assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
		assertEquals(url, started.get(0).getDataString());
	}

	/** Options off for tips, so New game starts play at once. */
	protected static void tipsOff() {
		prefs().edit().putBoolean("TIPS_ON", false).commit();
	}

	protected ColorixController game() {
		return (ColorixController) host.view.getActiveController();
	}

	protected ColorixModel model() {
		return game().getGameModel();
	}

	protected int pixel(int x, int y) {
		return host.screenshot().getPixel(x, y) | 0xff000000;
	}

	protected static boolean near(int color, int expected) {
		return Math.abs(Color.red(color) - Color.red(expected)) < 40
				&& Math.abs(Color.green(color) - Color.green(expected)) < 40
				&& Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
	}

	/** The shadow of the game's SoundPool, its plays cleared. */
	protected static ShadowSoundPool sounds() throws Exception {
		Field field = AudioFX.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		ShadowSoundPool shadow = Shadow.extract((SoundPool) field.get(null));
		shadow.clearPlayed();
		return shadow;
	}
}
