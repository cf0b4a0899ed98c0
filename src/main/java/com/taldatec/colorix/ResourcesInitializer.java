package com.taldatec.colorix;

import com.taldatec.colorix.view.BitmapStore;

/**
 * Loads bitmaps off the UI thread, then switches to the menu from this thread.
 */
public class ResourcesInitializer extends Thread{

	private TemplateView templateView;
	
	public ResourcesInitializer(TemplateView view){
		templateView = view;
	}
	
	@Override
	public void run() {
		super.run();
		BitmapStore.getInstance().initialize();
		// The render thread ticks the active controller under the holder's lock.
		synchronized (templateView.getHolder()) {
			templateView.changeToMenuView();
		}
	}
	
	
	public void progressChanged(int progress){
		// Forwards load progress to the splash screen.
		templateView.getSplashController().setProgress(progress);
	}
	
}
