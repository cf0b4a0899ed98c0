/*
 * Android entry activity: onCreate makes the window full screen with no title, records itself in
 * GameSettings, and shows one TemplateView inside a new AbsoluteLayout that GameSettings also
 * keeps. onStop stops the background music, saves the classic-mode game through SaveLoadGame and
 * ends the whole process, so each later launch starts again from onCreate.
 */
package com.taldatec.colorix;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.taldatec.colorix.model.SaveLoadGame;
import com.taldatec.colorix.sounds.ColorixSoundPool;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Colorix extends Activity {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String currentDateString = sdf.format(cal.getTime());
		Integer currentDate = new Integer(currentDateString);
		  
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        GameSettings.setActivity(this);
        
        // Window features must be requested before setContentView, which is why this call comes
        // before the layout is set.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        GameSettings.absoluteLayout = new AbsoluteLayout(this);
        TemplateView templateView = new TemplateView(this, null);
        GameSettings.absoluteLayout.addView(templateView);
        setContentView(GameSettings.absoluteLayout);
    }
	
    @Override
	protected void onPause() {
		super.onPause();
	}
    
    @Override
	protected void onStop() {
		super.onStop();
		ColorixSoundPool.stopBgMusic();
		SaveLoadGame saveLoadGame = SaveLoadGame.getInstance();
		saveLoadGame.saveGame(GameSettings.GAME_MODE_CLASSIC);
		System.exit(1);
	}
}
