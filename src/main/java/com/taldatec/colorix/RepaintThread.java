/*
 * Runs the render loop on its own thread. While mRun is set, it locks the TemplateView surface
 * and, in the running state, passes the active controller the milliseconds since the last frame,
 * the canvas and the shared Paint. Pause, unpause and state changes lock the surface holder, the
 * same monitor run holds around each tick, so none of them can happen partway through a tick.
 */
package com.taldatec.colorix;

import android.graphics.Canvas;
import android.util.Log;

public class RepaintThread extends Thread {
	protected static final int GUIUPDATEIDENTIFIER = 561;
	public static final int KEYCODE_DEBUGGER_STEP = 20;
	public static final int KEYCODE_DEBUGGER_PLAYSTOP = 19;
	public static boolean DEBUG_STEP_BY_STEP = false;
	
	private long mLastTime;
	/**
	 * Volatile because setRunning(false) is called from the surface callback while run() reads the
	 * flag; once it is false the loop ends, and TemplateView builds a new thread instead of
	 * restarting this one.
	 */
	private volatile boolean mRun = false;
	private int mMode;
	public static final int STATE_PAUSE = 0;
	public static final int STATE_RUNNING = 1;
	
	private TemplateView mTemplateView;
	
	private long now;

	public RepaintThread(TemplateView mainView) {
		this.mMode = STATE_RUNNING;
		this.mLastTime = 0;
		mTemplateView = mainView;
	}


	public void setRunning(boolean running) {
		mRun = running;
		if(mRun){
			if(GameSettings.LOG_DEBUG){
				Log.d("state", "dostart");
			}
			doStart();
		}
	}
	
	public void setState(int mode) {
		synchronized (mTemplateView.getHolder()) {
			mMode = mode;
		}
	}

	public void setSurfaceSize(int width, int height) {
		synchronized (mTemplateView.getHolder()) {
			this.mTemplateView.W = width;
			this.mTemplateView.H = height;
		}
	}

	public void doStart() {
		// Start the clock 100 ms ahead; ticks before then get no elapsed time.
		this.mLastTime = System.currentTimeMillis() + 100;
		setState(STATE_RUNNING);
	}
	
	public void unpause() {
		// Move the real time clock up to now
		synchronized (mTemplateView.getHolder()) {
			this.mLastTime = System.currentTimeMillis() + 100;
			setState(STATE_RUNNING);
		}
	}

	public void pause() {
		synchronized (mTemplateView.getHolder()) {
			if (mMode == STATE_RUNNING) {
				setState(STATE_PAUSE);
			}
		}
	}

	@Override
	public void run() {
		Canvas c;
		while (mRun) {
			if ( mTemplateView.isShown() && mTemplateView.isEnabled() &&
					!mTemplateView.getHolder().isCreating()) {
				c = null;
				try {
					c = mTemplateView.getHolder().lockCanvas(null);
					synchronized (mTemplateView.getHolder()) {
						if (mMode == STATE_RUNNING) {
							now = System.currentTimeMillis();
							// A zero or future mLastTime gives 0 elapsed, so the first frames
							// after doStart or unpause advance nothing.
							long elapsed = (mLastTime == 0 || mLastTime > now) ? 0 : (now - mLastTime);
							mLastTime = now;
							mTemplateView.getActiveController().tick(elapsed, c, mTemplateView.getPaint());
						}
					}
				} finally {
					if (c != null) {
						mTemplateView.getHolder().unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	
}
