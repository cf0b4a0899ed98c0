/*
 * Reads AudioFX's static backgroundMusic_mp field by reflection, so tests can check whether music
 * exists and is playing; a missing field fails the test with an AssertionError.
 */
package com.taldatec.colorix;

import android.media.MediaPlayer;

import com.taldatec.colorix.sounds.AudioFX;

import java.lang.reflect.Field;

/** Reads the background music player that AudioFX holds. */
final class MusicProbe {
	static MediaPlayer player() {
		try {
			Field field = AudioFX.class.getDeclaredField("backgroundMusic_mp");
			field.setAccessible(true);
			return (MediaPlayer) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
