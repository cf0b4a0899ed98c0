package com.taldatec.colorix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.TemplateView;
import com.taldatec.colorix.splash.SplashController;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.security.Permission;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Stands in for the device that hosts the game: it starts an activity under Robolectric, shows
 * its window, creates the TemplateView's surface (DeviceSurfaceView), gives media info to every
 * MediaPlayer, keeps the main looper running while the game's threads work, delivers touches,
 * keys and typed text, takes screenshots, and traps System.exit so that the game's exit ends the
 * run, not the JVM.
 */
public class DeviceHost {
	/** The status the game asked to exit with, or null. */
	public static volatile Integer exitStatus;
	private static volatile boolean trapExit;

	public final ActivityController<? extends Activity> controller;
	public final Activity activity;
	public final TemplateView view;
	public final DeviceSurfaceView.Holder surface;
	private boolean stopped;

	private DeviceHost(ActivityController<? extends Activity> controller) {
		this.controller = controller;
		this.activity = controller.get();
		this.view = findTemplateView(activity.getWindow().getDecorView());
		this.surface = ((DeviceSurfaceView) Shadow.extract(view)).getDeviceHolder();
	}

	/** Launches the activity as the launcher does, and creates its surface once it shows. */
	public static DeviceHost launch(Class<? extends Activity> activityClass) {
		armExitTrap();
		// Robolectric clears this between tests: every data source gets media info. At the end of
		// a loop the shadow both restarts a looping player and schedules its next event, which
		// doubles its pending events each loop; the second event at the end keeps only one.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
			info.scheduleEventAtOffset(1000, (player, shadow) ->
					shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT));
			return info;
		});
		DeviceHost host = new DeviceHost(Robolectric.buildActivity(activityClass).setup());
		host.view.requestFocus();
		for (android.view.SurfaceHolder.Callback callback : host.surface.callbacks) {
			callback.surfaceCreated(host.surface);
			callback.surfaceChanged(host.surface, 0, DeviceSurfaceView.Holder.WIDTH,
					DeviceSurfaceView.Holder.HEIGHT);
		}
		host.idle();
		return host;
	}

	private static TemplateView findTemplateView(View root) {
		if (root instanceof TemplateView) {
			return (TemplateView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TemplateView found = findTemplateView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void armExitTrap() {
		exitStatus = null;
		trapExit = true;
		if (!(System.getSecurityManager() instanceof ExitTrap)) {
			System.setSecurityManager(new ExitTrap());
		}
	}

	/** A System.exit while the trap is armed records the status and throws instead. */
	static class ExitTrap extends SecurityManager {
		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkPermission(Permission permission, Object context) {
		}

		@Override
		public void checkExit(int status) {
			if (trapExit) {
				exitStatus = status;
				throw new SecurityException("the game asked to exit with status " + status);
			}
		}
	}

	private long lastIdle = System.currentTimeMillis();

	/** Runs the main looper, its clock moved on by the real time since the last call. */
	public void idle() {
		long now = System.currentTimeMillis();
		ShadowLooper.idleMainLooper(Math.max(1, now - lastIdle), TimeUnit.MILLISECONDS);
		lastIdle = now;
	}

	/** Lets the game run for ms of real time, the main looper kept running. */
	public void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		idle();
	}

	/** Runs the game until the condition holds or the time-out passes; returns the condition. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) {
				return true;
			}
			waitMs(10);
		}
		return condition.getAsBoolean();
	}

	public boolean waitForController(Class<?> controllerClass, long timeoutMs) {
		return waitFor(() -> controllerClass.isInstance(view.getActiveController()), timeoutMs);
	}

	/**
	 * Waits until the render thread has just posted a frame, so that input lands between frames
	 * as a device's input dispatch, which runs in step with the display, delivers it.
	 */
	private void awaitFrame() {
		long frame = surface.frames;
		long end = System.currentTimeMillis() + 100;
		while (surface.frames == frame && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private void touch(int action, int x, int y) {
		awaitFrame();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle();
	}

	public void swipe(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		int steps = 4;
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle();
	}

	/** Key down and up, delivered to the game's view as the focused view receives them. */
	public void key(int keyCode) {
		awaitFrame();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/** The visible text field of the window, if any. */
	public EditText textField() {
		ViewGroup layout = GameSettings.absoluteLayout;
		for (int i = 0; layout != null && i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof EditText && child.getVisibility() == View.VISIBLE) {
				return (EditText) child;
			}
		}
		return null;
	}

	/** Commits text to the visible text field as the keyboard would. */
	public boolean type(String text) {
		EditText field = textField();
		if (field == null) {
			return false;
		}
		field.requestFocus();
		field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
		idle();
		return true;
	}

	/** The surface with the layout's other visible children drawn over it where they stand. */
	public Bitmap screenshot() {
		idle();
		Bitmap shot = surface.copy();
		ViewGroup layout = (ViewGroup) view.getParent();
		Canvas canvas = new Canvas(shot);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child != view && child.getVisibility() == View.VISIBLE) {
				canvas.save();
				canvas.translate(child.getLeft(), child.getTop());
				child.draw(canvas);
				canvas.restore();
			}
		}
		return shot;
	}

	/** Pause and stop, as pressing Home does; the game's exit there is recorded. */
	public void stop() {
		try {
			controller.pause().stop();
		} catch (SecurityException expected) {
			// the game ended its process in onStop
		}
		stopped = true;
		idle();
	}

	/** The activities that the game started, in order. */
	public java.util.List<Intent> startedActivities() {
		java.util.List<Intent> started = new java.util.ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			started.add(intent);
		}
		Intent fromApp;
		while ((fromApp = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
			started.add(fromApp);
		}
		return started;
	}

	/** Destroys the surface, which ends the render thread, and disarms the exit trap. */
	public void close() {
		// the resource loader ends by switching to the menu; let it finish before the next run
		waitFor(() -> !(view.getActiveController() instanceof SplashController), 20000);
		for (android.view.SurfaceHolder.Callback callback : surface.callbacks) {
			callback.surfaceDestroyed(surface);
		}
		if (!stopped) {
			stop();
		}
		trapExit = false;
		idle();
	}
}
