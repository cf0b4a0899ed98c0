/*
 * Builds the splash screen. It loads the splash bitmaps, stacks the background (layer 0) under the
 * progress bar (layer 1) in one View, and starts the loader music. Loading code reports its
 * progress through setProgress between frames. Each tick pushes the stored value into the progress
 * part before ticking the view, so the bar catches up on the next frame.
 */
package com.taldatec.colorix.splash;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.taldatec.colorix.sounds.ColorixSoundPool;
import com.taldatec.colorix.view.BitmapStore;
import com.taldatec.rainbow.Controller;
import com.taldatec.rainbow.View;

public class SplashController implements Controller {

	/**
	 * Screen x of the progress bar's left edge. SplashProgressView uses it both for drawing and
	 * for its dirty rectangle.
	 */
	public static final int PROGRESS_BAR_LEFT = 75;

	/**
	 * Screen y of the progress bar's top edge, used the same way as PROGRESS_BAR_LEFT.
	 */
	public static final int PROGRESS_BAR_TOP = 419;

	private int progress = 0;

	boolean bitmapsInitialized = false;

	int paintCounter = 0;

	private View splashView;
	private SplashBackground backgroundView;
	private SplashProgressView splashProgressView;

	public SplashController() {
		BitmapStore.getInstance().initializeSplash();
		splashView = new View();
		backgroundView = new SplashBackground();
		splashProgressView = new SplashProgressView();
		splashView.addView(backgroundView, 0, true);
		splashView.addView(splashProgressView, 1, true);
		ColorixSoundPool.playLoaderMusic();
	}

	public void tick(long difference, Canvas c, Paint p) {
		// The value is copied on every tick, not inside setProgress. SplashProgressView raises its
		// change flag only when the value differs from the previous one.
		splashProgressView.setProgress(progress);
		splashView.tick(difference, c, p);
	}

	public View getView() {
		return splashView;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}
}
