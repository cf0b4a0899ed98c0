/*
 * Runs the about screen frame by frame, driving its AboutView from key state and touch input. A
 * Menu or Back key, or a tap on the back button, starts the back animation and records a start
 * time. Once more than 300 ms have passed, TemplateView is asked to show the menu. While that is
 * pending, touchInProgress blocks further tap handling. Vertical drags become scroll offsets, and
 * a tapped link is opened in an outside viewer.
 */
package com.taldatec.colorix.menu;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.TemplateView;
import com.taldatec.colorix.sounds.ColorixSoundPool;
import com.taldatec.colorix.view.AboutView;
import com.taldatec.rainbow.Controller;
import com.taldatec.rainbow.View;

public class AboutController implements Controller {
	
	private AboutView view;
	private TemplateView appView;
	
	private boolean touchInProgress = false;
	private long changingToMainStart;
	
	public AboutController(TemplateView appView) {
		this.appView = appView;
		view = new AboutView();
	}
	
	public View getView() {
		return view;
	}
	
	public void tick(long difference,  Canvas c, Paint p) {
		boolean[] keys = view.getKeyManager().getKeys();
		if (keys[KeyEvent.KEYCODE_MENU] || keys[KeyEvent.KEYCODE_BACK]) {
			touchInProgress = true;
			view.setPaintViewTick(2);
			view.animateBackButton();
			// A nonzero start time arms the delayed switch that is checked at the end of tick.
			changingToMainStart = System.currentTimeMillis();
		}
		view.tick(difference, c, p);
		if (view.getTouchManager().isTouched() && !touchInProgress) {
			int x = view.getTouchManager().getLastDownX();
			int y = view.getTouchManager().getLastDownY();
			if (view.isBackClicked(x, y)) {
				touchInProgress = true;
				view.setPaintViewTick(2);
				view.animateBackButton();
				changingToMainStart = System.currentTimeMillis();
				ColorixSoundPool.playBackHitted();
			}
			String urlClicked = view.getUrlClicked();
			if (urlClicked != null) {
				this.openWebPage(urlClicked);
			}
			// The drag distance is negated. If eatLastMove reports the move as consumed, it is
			// committed to the base offset and the live offset is cleared; otherwise only the live
			// offset follows the finger.
			int diff = view.getTouchManager().getLastYDiff();
			if (view.getTouchManager().eatLastMove()) {
				view.setOffsetTouchOffset(-diff);
				view.setTouchOffset(0);
			} else {
				view.setTouchOffset(-diff);
			}
		}
		// For example, if back is pressed at 1000 ms, then at 1301 ms the difference 301 exceeds
		// 300. The menu is shown and the start is reset to 0, so this fires once.
		if (changingToMainStart != 0 &&	(System.currentTimeMillis() - changingToMainStart) > 300L) {
			appView.changeToMenuView();
			changingToMainStart = 0;
			view.finishAnimateBackButton();
			touchInProgress = false;
		}
	}
	
	private void openWebPage(String uri) {
		GameSettings.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		// The game activity is finished right after launching the viewer.
		GameSettings.getActivity().finish();
	}
	
	
	private class HelloWebViewClient extends WebViewClient {
		@Override
	         public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                 view.loadUrl(url);   
	                 return true;
	         }
	}

	public void activated() {
		// Clears the touch manager's last move before the view slides in.
		view.getTouchManager().resetLastMove();
		view.slideIn();
	}

	
	
}
