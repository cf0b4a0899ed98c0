/*
 * Starts the game as an Android activity. It records itself in GameSettings, removes the title
 * bar, loads the main layout and switches to fullscreen. It then finds the TemplateView and stores
 * that view's parent AbsoluteLayout in GameSettings. When the activity pauses, the view's thread
 * is paused too.
 */
package com.taldatec.colorix.menu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.taldatec.colorix.GameSettings;
import com.taldatec.colorix.R;
import com.taldatec.colorix.TemplateView;

public class MenuTemplate extends Activity {

	protected static final int GUIUPDATEIDENTIFIER = 305;

	private TemplateView mDemoView;	

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before the layout is loaded, so code reached during view creation can find the
		// activity.
		GameSettings.setActivity(this);

		/* turn off the window's title bar */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The no-title feature is requested before setContentView, because Android does not accept
		// it once content has been set.
		setContentView(R.layout.main);

		// switch to fullscreen
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mDemoView = (TemplateView) findViewById(R.id.demo);
		// The cast assumes the demo view's parent in the layout is an AbsoluteLayout.
		GameSettings.absoluteLayout = (AbsoluteLayout) mDemoView.getParent();
	}	

	@Override
	protected void onPause() {
		super.onPause();
		mDemoView.getThread().pause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.w(this.getClass().getName(), "SIS called");
	}
}
