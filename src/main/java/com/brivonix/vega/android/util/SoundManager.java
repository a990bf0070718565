/*
 * Plays short sounds from raw resource ids through a single shared MediaPlayer, and keeps the
 * user's sound on/off choice. The static helpers go through getInstance. After releaseMediaPlayer,
 * getInstance builds a fresh instance with a new player. Each play stops and resets the player,
 * loads the resource, prepares it synchronously and starts it. The on/off flag is read lazily from
 * default shared preferences, with ConfigSettings supplying the default, and is then cached in the
 * field.
 */
package com.brivonix.vega.android.util;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.brivonix.vega.android.VegaApplication;
import com.brivonix.vega.android.infrastructure.logging.Logger;
import com.brivonix.vega.android.infrastructure.logging.LoggerFactory;
import com.brivonix.vega.android.infrastructure.settings.ConfigSettings;
import com.meldaza.wheepoker.R;

public class SoundManager {
	public static final String SOUND_ON_OFF_KEY = "SOUND_ON_OFF_KEY";
	
	private MediaPlayer mediaPlayer;
	private volatile Boolean soundOn;
	
	private static SoundManager instance;
	
	public static final Logger L = LoggerFactory.createLogger(SoundManager.class);
	/**
	 * Set by releaseMediaPlayer so the next getInstance replaces the instance whose player was
	 * released.
	 */
	private static boolean released = false;
	
	public static SoundManager getInstance() {
		if( instance == null || released ) {
			instance = new SoundManager();
			released = false;
		}
		return instance;
	}

	public static void releaseMediaPlayer() {
		// The guard stops a second call from releasing a player that has already been released.
		if( !released ) {
			SoundManager im = getInstance();
			im.release();
			released = true;
		}
	}
	
	public static void playSound( int sound ) {
		SoundManager im = getInstance();
		im.play( sound );
	}
	
	private SoundManager() {
		this.mediaPlayer = new MediaPlayer();
	}
	
	public synchronized void play( int resId ) {
		if(!isSoundOn()) {
			return;
		}
		try {
			try {
				// stop throws IllegalStateException when the player has never been started, so
				// that case is swallowed and playback proceeds.
				mediaPlayer.stop();
			} catch( IllegalStateException ise ) {
				// not playing yet, nothing to stop
			}
			mediaPlayer.reset();
			mediaPlayer.setDataSource(VegaApplication.getInstance(), Uri.parse("android.resource://"+R.class.getPackage().getName()+"/"+resId));
			mediaPlayer.setVolume(1.0f, 1.0f);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			L.e("Can not play sound:" + e.getClass().getName() + " / " + e.getMessage());
			// After any failure the player may be in an error state, so it is replaced. The next
			// play then starts from a new player.
			mediaPlayer = new MediaPlayer();
		}
	}

	public synchronized void release() {
		mediaPlayer.release();
	}
	
	public boolean isSoundOn() {
		// Only the first call reads preferences; later calls return the cached value until
		// toggleSound changes it.
		if (soundOn == null) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VegaApplication.getInstance());
			soundOn = prefs.getBoolean(SOUND_ON_OFF_KEY, ConfigSettings.getInstance().isSoundByDefaultOn());
		}
		return soundOn;
	}
	
	public void toggleSound() {
		final boolean newValue = !isSoundOn();
		
		L.d("Sound " + (newValue ? "ON" : "OFF") + " !");
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VegaApplication.getInstance());
		// commit writes synchronously, so the stored preference matches the cached flag once this
		// returns.
		prefs.edit().putBoolean(SOUND_ON_OFF_KEY, newValue).commit();
		soundOn = newValue;
	}

}
