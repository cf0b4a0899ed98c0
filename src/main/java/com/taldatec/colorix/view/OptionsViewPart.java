/*
 * Draws the options screen: background, title, four labelled switch rows (sounds, music,
 * vibration, tips), a back button and a small logo, storing each control's touch rectangle while
 * drawing. Each switch has an on/off flag and a drag offset. setXxxSwitchDiff turns a drag amount
 * into an offset, and when the offset reaches 42 in magnitude it flips the flag, zeroes the
 * offset, notifies OptionsView and calls resetLastX on its touch manager.
 * moveSwitchesToProperPositions makes the next tick zero all four offsets. Hit rectangles are
 * empty until the first paintPart.
 */
package com.taldatec.colorix.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taldatec.colorix.GameSettings;

public class OptionsViewPart extends ColorixViewPart {

	private Rect backRect = new Rect();
	private Rect musicSwitchRect = new Rect();
	private Rect soundsSwitchRect = new Rect();
	private Rect vibrationSwitchRect = new Rect();
	private Rect tipsSwitchRect = new Rect();

	private boolean isMusicOn;
	private boolean isSoundsOn;
	private boolean isVibrationOn;
	private boolean isTipsOn;

	/**
	 * Pixel offsets added to each slider's x. While a switch is on, its offset stays within
	 * -42..0; while off, within 0..42.
	 */
	private int musicSwitchDiff;
	private int soundsSwitchDiff;
	private int vibrationSwitchDiff;
	private int tipsSwitchDiff;
	
	private Bitmap backButtonBitmap;
	
	private boolean bButtAnimated = false;
	private OptionsView optionsView;
	private boolean isMovingSwitchesToProperPositions = false;

	
	public OptionsViewPart( OptionsView o){
		optionsView = o;
		
	}
	
	@Override
	public Rect[] getPaintedRectangles() {
		return null;
	}

	@Override
	public int getPaintedRectanglesCount() {
		return 0;
	}

	@Override
	public boolean paintHasChanged() {
		return false;
	}

	@Override
	public void paintPart(Canvas c, Paint p, Rect rect) {
		// Every row is drawn 40 pixels above its listed y value.
		int offset = 40;
		Bitmap bitmap;
		bitmap = BitmapStore.getInstance().getMenu_background();	
		c.drawBitmap(bitmap, 0, 0, p);
		
		bitmap = BitmapStore.getInstance().getSubmenu_bg();	
		c.drawBitmap(bitmap, 9, 9, p);
		
		bitmap = BitmapStore.getInstance().getSubmenutit_options();	
		c.drawBitmap(bitmap, 123, 32, p);

		bitmap = BitmapStore.getInstance().getSubmenu_Sounds();	
		c.drawBitmap(bitmap, 33, 155-offset, p);

		bitmap = BitmapStore.getInstance().getSubmenu_Music();	
		c.drawBitmap(bitmap, 33, 198-offset, p);
		
		bitmap = BitmapStore.getInstance().getSubmenu_Vibration();	
		c.drawBitmap(bitmap, 33, 242-offset, p);
		
		bitmap = BitmapStore.getInstance().getSubmenu_tips();	
		c.drawBitmap(bitmap, 33, 286-offset, p);

		bitmap = BitmapStore.getInstance().getSubmenu_sep();	
		c.drawBitmap(bitmap, 26, 182-offset, p);
		c.drawBitmap(bitmap, 26, 227-offset, p);
		c.drawBitmap(bitmap, 26, 272-offset, p);
		c.drawBitmap(bitmap, 26, 317-offset, p);
		
		bitmap = BitmapStore.getInstance().getSwitch_bg();
		int x = 203;

		int xOffset = 44;
		int y = 147-offset;
		int yDiff = 45;
		soundsSwitchRect.left = x;
		soundsSwitchRect.top = y;
		c.drawBitmap(bitmap, soundsSwitchRect.left, soundsSwitchRect.top, p);
		soundsSwitchRect.right = soundsSwitchRect.left + bitmap.getWidth();
		soundsSwitchRect.bottom = soundsSwitchRect.top + bitmap.getHeight();
		
		
		Bitmap switcherL = BitmapStore.getInstance().getSwitch_slider_left();
		// An off slider rests 1 pixel in from the switch's left edge and an on slider 44 pixels
		// in; the drag offset is added to either.
		if(!isSoundsOn){
			c.drawBitmap(switcherL, soundsSwitchDiff + x + 1, y + 1, p);
		} else {
			c.drawBitmap(switcherL, soundsSwitchDiff + x + xOffset, y + 1, p);
		}
		
		// the music switch's touch area reaches 10px above and below its background
		y = y + yDiff - 10;
				
		musicSwitchRect.left = x;
		musicSwitchRect.top = y;
		// The background is drawn 10 pixels below the rect top and the bottom adds 20, giving a
		// touch area 10 pixels larger above and below than the drawing.
		c.drawBitmap(bitmap, musicSwitchRect.left, musicSwitchRect.top + 10, p);
		musicSwitchRect.right = musicSwitchRect.left + bitmap.getWidth();
		musicSwitchRect.bottom = musicSwitchRect.top + bitmap.getHeight() + 20;
		
		if(!isMusicOn){
			c.drawBitmap(switcherL, musicSwitchDiff + x + 1, y + 11, p);
		} else {
			c.drawBitmap(switcherL, musicSwitchDiff + x + xOffset, y + 11, p);
		}
		
		// Adding 10 back keeps the rows 45 apart: the rows start at y 107 (sounds), 142 with
		// drawing at 152 (music), 197 (vibration) and 242 (tips).
		y = y + yDiff + 10;
		
		vibrationSwitchRect.left = x;
		vibrationSwitchRect.top = y;
		c.drawBitmap(bitmap, vibrationSwitchRect.left, vibrationSwitchRect.top, p);
		vibrationSwitchRect.right = vibrationSwitchRect.left + bitmap.getWidth();
		vibrationSwitchRect.bottom = vibrationSwitchRect.top + bitmap.getHeight();
		if(!isVibrationOn){
			c.drawBitmap(switcherL, vibrationSwitchDiff + x + 1, y + 1, p);
		} else {
			c.drawBitmap(switcherL, vibrationSwitchDiff + x + xOffset, y + 1, p);
		}
	
		y = y + yDiff;
		
		tipsSwitchRect.left = x;
		tipsSwitchRect.top = y;
		c.drawBitmap(bitmap, tipsSwitchRect.left, tipsSwitchRect.top, p);
		tipsSwitchRect.right = tipsSwitchRect.left + bitmap.getWidth();
		tipsSwitchRect.bottom = tipsSwitchRect.top + bitmap.getHeight();
		if(!isTipsOn){
			c.drawBitmap(switcherL, tipsSwitchDiff + x + 1, y + 1, p);
		} else {
			c.drawBitmap(switcherL, tipsSwitchDiff + x + xOffset, y + 1, p);
		}
	
		int backX = 108;
		backRect.left = backX;
		backRect.top = 360;
		if(bButtAnimated){
			backButtonBitmap = BitmapStore.getInstance().getBack_btn_active();
		} else {
			backButtonBitmap = BitmapStore.getInstance().getBack_btn();
		}
		
		// The bitmap is drawn 10 pixels in from the rect corner and the rect is 20 wider and
		// taller, so the touch area has a 10-pixel margin all round.
		c.drawBitmap(backButtonBitmap, backRect.left + 10, backRect.top + 10, p);
		backRect.right = backRect.left + backButtonBitmap.getWidth() + 20;
		backRect.bottom = backRect.top + backButtonBitmap.getHeight() + 20;
		
		bitmap = BitmapStore.getInstance().getLogo_small();
		// Centres the logo horizontally on the full screen.
		int xx = (GameSettings.getFullScreenSize().right - bitmap.getWidth()) /2;
		
		c.drawBitmap(bitmap, xx, 423, p);
	}

	public boolean isBackClicked(int x, int y) {
		return backRect.contains(x, y);
		
	}

	@Override
	public void resetPaintedRectangles() {
		
	}

	@Override
	public void tick() {
		// Offsets jump straight to 0 in one tick; clearing the flag makes this happen once per
		// request.
		if(isMovingSwitchesToProperPositions){
			musicSwitchDiff = 0;
			soundsSwitchDiff = 0;
			vibrationSwitchDiff = 0;
			tipsSwitchDiff = 0;
			isMovingSwitchesToProperPositions = false;
		}
		
	}
	
	public boolean isMusicSwitchClicked(int x, int y){
		return musicSwitchRect.contains(x, y);
	}
	
	public boolean isSoundsSwitchClicked(int x, int y){
		return soundsSwitchRect.contains(x, y);
	}
	
	public boolean isVibrationSwitchClicked(int x, int y){
		return vibrationSwitchRect.contains(x, y);
	}
	
	public boolean isTipsSwitchClicked(int x, int y){
		return tipsSwitchRect.contains(x, y);
	}

	public void animateBackButton() {
		bButtAnimated = true;
	}
	
	public void finishAnimateButton(){
		bButtAnimated = false;
	}
	
	
	/**
	 * While on, a drag is quartered unless it already reaches -42, then clamped to -42..0.
	 * Example: -40 becomes -10 and the slider moves 10 left; +20 becomes 5 and clamps to 0; -50
	 * stays -50, clamps to -42 and flips the switch off.
	 */
	public void setMusicSwitchDiff(int diff) {
		int val = diff;
		if(isMusicOn){
			if(val>-42){
				val = val/4;
			}
			musicSwitchDiff = Math.min(0, Math.max(val, -42));
			// After a flip the offset goes back to 0, so the slider is drawn at the new state's
			// resting spot.
			if(musicSwitchDiff==-42){
				musicSwitchDiff = 0;
				isMusicOn = false;
				optionsView.musicSettingChanged(isMusicOn);
				optionsView.getTouchManager().resetLastX();
			}
			
		} else {
			// While off, the same rule applies mirrored: 30 becomes 7 and stays below the limit,
			// while 50 clamps to 42 and flips the switch on.
			if(diff<42){
				val = val/4;
			}	
			musicSwitchDiff = Math.max(0,Math.min(val, 42));
			if(musicSwitchDiff==42){
				musicSwitchDiff = 0;
				isMusicOn = true;
				optionsView.musicSettingChanged(isMusicOn);
				optionsView.getTouchManager().resetLastX();
			}
			
		}
	}
	
	/**
	 * Same rule as setMusicSwitchDiff, applied to the sounds switch.
	 */
	public void setSoundsSwitchDiff(int diff) {
		int val = diff;
		if(isSoundsOn){
			if(val>-42){
				val = val/4;
			}
			soundsSwitchDiff = Math.min(0, Math.max(val, -42));
			if(soundsSwitchDiff==-42){
				soundsSwitchDiff = 0;
				isSoundsOn = false;
				optionsView.soundsSettingChanged(isSoundsOn);
				optionsView.getTouchManager().resetLastX();
			}
			
		} else {
			if(diff<42){
				val = val/4;
			}	
			soundsSwitchDiff = Math.max(0,Math.min(val, 42));
			if(soundsSwitchDiff==42){
				soundsSwitchDiff = 0;
				isSoundsOn = true;
				optionsView.soundsSettingChanged(isSoundsOn);
				optionsView.getTouchManager().resetLastX();
			}
			
		}
	}
	
	/**
	 * Same rule as setMusicSwitchDiff, applied to the vibration switch.
	 */
	public void setVibrationSwitchDiff(int diff) {
		int val = diff;
		if(isVibrationOn){
			if(val>-42){
				val = val/4;
			}
			vibrationSwitchDiff = Math.min(0, Math.max(val, -42));
			if(vibrationSwitchDiff==-42){
				vibrationSwitchDiff = 0;
				isVibrationOn = false;
				optionsView.vibrationSettingChanged(isVibrationOn);
				optionsView.getTouchManager().resetLastX();
			}
			
		} else {
			if(diff<42){
				val = val/4;
			}	
			vibrationSwitchDiff = Math.max(0,Math.min(val, 42));
			if(vibrationSwitchDiff==42){
				vibrationSwitchDiff = 0;
				isVibrationOn = true;
				optionsView.vibrationSettingChanged(isVibrationOn);
				optionsView.getTouchManager().resetLastX();
			}
			
		}
	}

	/**
	 * Same rule as setMusicSwitchDiff, applied to the tips switch.
	 */
	public void setTipsSwitchDiff(int diff) {
		int val = diff;
		if(isTipsOn){
			if(val>-42){
				val = val/4;
			}
			tipsSwitchDiff = Math.min(0, Math.max(val, -42));
			if(tipsSwitchDiff==-42){
				tipsSwitchDiff = 0;
				isTipsOn = false;
				optionsView.tipsSettingChanged(isTipsOn);
				optionsView.getTouchManager().resetLastX();
			}
			
		} else {
			if(diff<42){
				val = val/4;
			}	
			tipsSwitchDiff = Math.max(0,Math.min(val, 42));
			if(tipsSwitchDiff==42){
				tipsSwitchDiff = 0;
				isTipsOn = true;
				optionsView.tipsSettingChanged(isTipsOn);
				optionsView.getTouchManager().resetLastX();
			}
			
		}
	}

	/**
	 * Only sets the flag; the offsets are reset in tick.
	 */
	public void moveSwitchesToProperPositions() {
		isMovingSwitchesToProperPositions = true;	
	}

	/**
	 * Changes the drawn state without notifying OptionsView or touching the drag offset.
	 */
	public void setIsVibrationOn(boolean vibrationOptionOn) {
		isVibrationOn = vibrationOptionOn;
		
	}

	public void setIsSoundsOn(boolean soundsOptionOn) {
		isSoundsOn = soundsOptionOn;
		
	}

	public void setIsMusicOn(boolean musicOptionOn) {
		isMusicOn = musicOptionOn;
		
	}

	public void setIsTipsOn(boolean tipsOptionOn) {
		isTipsOn = tipsOptionOn;
		
	}

}
