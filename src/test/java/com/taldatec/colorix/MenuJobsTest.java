/*
 * Drives the main menu and its screens end to end with DeviceHost taps, swipes and keys. Results
 * are checked through the controller type, screenshot pixels compared with the placeholder
 * colours, shared preferences, the music player and the intents started. Menu rows are reached
 * with tapMenuRow, and tests that need play turn tips off first so that New game starts at once.
 * The last two tests cover the save written on stop, with a resume on the next launch, and the
 * MenuTemplate activity's pause and resume of a game.
 */
package com.taldatec.colorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.taldatec.colorix.host.DeviceHost;
import com.taldatec.colorix.menu.AboutController;
import com.taldatec.colorix.menu.HelpController;
import com.taldatec.colorix.menu.HighScoresController;
import com.taldatec.colorix.menu.MenuController;
import com.taldatec.colorix.menu.MenuTemplate;
import com.taldatec.colorix.menu.OptionsController;
import com.taldatec.colorix.model.HighScoreEntry;
import com.taldatec.colorix.model.HighScores;
import com.taldatec.colorix.model.SaveLoadGame;
import com.taldatec.colorix.view.TipView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** Jobs 2, 9 to 13 and 15 of shared/JOBS.md: the menu and its screens. */
public class MenuJobsTest extends GameTestBase {

	@Test
	public void menuOpensTappedRowsAndBackSavesAndExits() {
		launchToMenu();
		// y 10 lies above the rows and y 300 below them, so neither tap may change the controller.
		host.tap(150, 10);
		host.tap(150, 300);
		host.waitMs(800);
		assertTrue("taps outside the rows do nothing", host.view.getActiveController() instanceof MenuController);
		// y 95 is the point that tapMenuRow uses for row 1, which opens High scores; the row first
		// shows the pressed colour while its choose animation plays.
		host.tap(150, 95);
		assertTrue("choose animation", host.waitFor(() -> near(pixel(40, 100), PRESSED), TIMEOUT));
		assertTrue(host.waitForController(HighScoresController.class, TIMEOUT));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.waitForController(MenuController.class, TIMEOUT));
		host.waitMs(200);
		// BACK on the menu itself ends the activity, which is expected to report exit status 1 and
		// leave a saved game in slot 1.
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue("exits", host.waitFor(() -> DeviceHost.exitStatus != null, TIMEOUT));
		assertEquals(1, DeviceHost.exitStatus.intValue());
		assertTrue("slot 1 saved", host.waitFor(() -> SaveLoadGame.getInstance().isSavedGame(1), TIMEOUT));
	}

	@Test
	public void highScoresShowTenSeededEntriesInOrder() {
		launchToMenu();
		tapMenuRow(1, HighScoresController.class);
		// The C list is polled until it holds 10 entries; only then are its order and its top
		// score checked.
		assertTrue(host.waitFor(() -> HighScores.getInstance().getHighScores("C").size() == 10, TIMEOUT));
		List<HighScoreEntry> entries = HighScores.getInstance().getHighScores("C");
		for (int i = 1; i < entries.size(); i++) {
			assertTrue(entries.get(i - 1).getScore() >= entries.get(i).getScore());
		}
		assertEquals(547916, entries.get(0).getScore());
		// The back button sits at 160, 390 on these screens; the help and about tests tap the same
		// point.
		host.tap(160, 390);
		assertTrue("back button returns", host.waitForController(MenuController.class, TIMEOUT));
	}

	@Test
	public void optionSwitchesAreSavedAndApplied() throws Exception {
		launchToMenu();
		tapMenuRow(2, OptionsController.class);
		// Each switch has its own row, 45 px below the one before, starting at y 122. A swipe from
		// right to left turns a switch off and one from left to right turns it on, as the
		// preferences read afterwards show.
		host.swipe(280, 122, 220, 122);
		assertTrue(host.waitFor(() -> !prefs().getBoolean("SOUND_ON", true), TIMEOUT));
		host.swipe(280, 167, 220, 167);
		assertTrue(host.waitFor(() -> !prefs().getBoolean("MUSIC_ON", true), TIMEOUT));
		assertTrue("music stops", host.waitFor(() -> MusicProbe.player() == null, TIMEOUT));
		// The vibrator is fetched before the vibration switch is turned on, so its shadow can
		// report the 100 ms buzz that turning vibration on produces.
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		host.swipe(215, 212, 275, 212);
		assertTrue(host.waitFor(() -> prefs().getBoolean("VIBRATION_ON", false), TIMEOUT));
		assertTrue("buzzes when turned on", host.waitFor(() -> shadowOf(vibrator).getMilliseconds() == 100, TIMEOUT));
		host.swipe(280, 257, 220, 257);
		assertTrue(host.waitFor(() -> !prefs().getBoolean("TIPS_ON", true), TIMEOUT));
		host.swipe(215, 167, 275, 167);
		assertTrue(host.waitFor(() -> prefs().getBoolean("MUSIC_ON", false), TIMEOUT));
		assertTrue("music starts again", host.waitFor(() -> MusicProbe.player() != null, TIMEOUT));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.waitForController(MenuController.class, TIMEOUT));
	}

	/** The tip that the help screen's popup (its second view part) shows. */
	private int tipShown() {
		try {
			// tipNumber is read by reflection from the active controller's second view part, which
			// must be a TipView.
			Field tip = TipView.class.getDeclaredField("tipNumber");
			tip.setAccessible(true);
			return tip.getInt(host.view.getActiveController().getView().getViews()[1]);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void helpPagesThroughSixteenTips() {
		launchToMenu();
		tapMenuRow(3, HelpController.class);
		// The next arrow at 271, 162 drawn in the button colour shows that the tip has appeared;
		// there is no previous arrow at 49, 162 on the first tip.
		assertTrue(host.waitFor(() -> near(pixel(271, 162), BUTTON), TIMEOUT));
		assertFalse("no prev arrow on the first tip", near(pixel(49, 162), BUTTON));
		// Fifteen taps move from tip 0 to tip 15, sixteen tips in all. Each tap waits for
		// tipNumber to change and for the pressed colour to clear before the next one.
		for (int tip = 1; tip < 16; tip++) {
			host.tap(271, 162);
			int next = tip;
			assertTrue("the next tip shows", host.waitFor(() -> tipShown() == next, TIMEOUT));
			assertTrue("the press ends", host.waitFor(() -> !near(pixel(271, 162), PRESSED), TIMEOUT));
			assertTrue("prev arrow from tip 2 on", near(pixel(49, 162), BUTTON));
		}
		assertFalse("no next arrow on the last tip", near(pixel(271, 162), BUTTON));
		// Going back one tip brings back the next arrow, which the last tip lacks.
		host.tap(49, 162);
		assertTrue(host.waitFor(() -> near(pixel(271, 162), BUTTON), TIMEOUT));
		host.tap(160, 390);
		assertTrue(host.waitForController(MenuController.class, TIMEOUT));
	}

	@Test
	public void aboutScrollsAndOpensALink() {
		launchToMenu();
		tapMenuRow(4, AboutController.class);
		host.waitMs(900);
		Bitmap before = host.screenshot();
		// Dragging up 100 px scrolls the text. The later 190 px drag down is more than enough to
		// return to the top, which is checked by comparing whole screenshots.
		host.swipe(150, 300, 150, 200);
		assertTrue("the text scrolls", host.waitFor(() -> !before.sameAs(host.screenshot()), TIMEOUT));
		host.swipe(150, 150, 150, 340);
		assertTrue("back at the top", host.waitFor(() -> before.sameAs(host.screenshot()), TIMEOUT));
		// The tap at 60, 212 hits a link, so exactly one ACTION_VIEW intent must start, and the
		// activity must then finish.
		host.tap(60, 212);
		assertOneViewStarted("http://www.samplelab.example");
		assertTrue("the game closes", host.waitFor(host.activity::isFinishing, TIMEOUT));
	}

	@Test
	public void aboutBackReturnsToMenu() {
		launchToMenu();
		tapMenuRow(4, AboutController.class);
		host.tap(160, 390);
		assertTrue(host.waitForController(MenuController.class, TIMEOUT));
		assertTrue(host.startedActivities().isEmpty());
	}

	@Test
	public void stopSavesAndTheNextLaunchResumes() {
		tipsOff();
		launchToMenu();
		tapMenuRow(0, ColorixController.class);
		// After 1.5 s of play the model's time is above zero, and stop saves that time under
		// TIME:1.
		host.waitMs(1500);
		host.stop();
		assertEquals(Integer.valueOf(1), DeviceHost.exitStatus);
		long time = prefs().getLong("TIME:1", 0);
		assertTrue("saved with its time", time > 0);
		host.close();
		launchToMenu();
		// Menu offset 0 means the extra Resume row is shown, so row 0 resumes the saved game,
		// whose clock must start from at least the saved time.
		assertTrue("resume row shows", host.waitFor(
				() -> ((MenuController) host.view.getActiveController()).getMenuModel().getMenuOffset() == 0, TIMEOUT));
		tapMenuRow(0, ColorixController.class);
		assertTrue(host.waitFor(() -> model().getTime() >= time, TIMEOUT));
	}

	@Test
	public void menuTemplateRunsTheSameScreensAndPauses() {
		tipsOff();
		// a fresh process: nothing left from an earlier activity
		GameSettings.setActivity(null);
		GameSettings.absoluteLayout = null;
		host = DeviceHost.launch(MenuTemplate.class);
		assertTrue(GameSettings.getActivity() == host.activity);
		assertTrue(GameSettings.absoluteLayout == host.view.getParent());
		assertTrue(host.waitForController(MenuController.class, TIMEOUT));
		host.waitMs(200);
		tapMenuRow(0, ColorixController.class);
		// Pausing the controller must freeze the model's clock: the time is sampled 100 ms after
		// the pause and must be unchanged 300 ms later.
		host.controller.pause();
		host.waitMs(100);
		long time = model().getTime();
		host.waitMs(300);
		assertEquals("the game's clock stops while paused", time, model().getTime());
		// back from the background: the surface is made again and play goes on, loader not rerun
		host.view.surfaceDestroyed(host.surface);
		host.controller.resume();
		host.view.surfaceCreated(host.surface);
		host.view.onWindowFocusChanged(true);
		assertTrue("the clock runs again", host.waitFor(() -> model().getTime() > time, TIMEOUT));
		// No ResourcesInitializer thread may exist after the resume, which shows that the loader
		// was not started again.
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof ResourcesInitializer));
		assertTrue(host.view.getActiveController() instanceof ColorixController);
	}
}
