/*
 * Keeps the banner SDK's own settings in a private SharedPreferences file apart from the app's:
 * the advertising id, the time banner data was last loaded, the banner JSON, and a start and an
 * end port. Each save writes one key and commits it before returning; each getter gives an empty
 * string, or 0 for the ports, when the key was never saved.
 */
package com.sollemex.bannersdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("NewApi")
public class AppPreferences {
	
	private final static String APP_SHARED_PREFS = "BannerAdsPreferences"; // Name of the file
	
	public static final String KEY_ADSVERTISING_ID = "KEY_ADSVERTISING_ID";
	public static final String KEY_DATETIME_LOAD_DATA = "KEY_DATETIME_LOAD_DATA";
	public static final String KEY_JSON_DATA = "KEY_JSON_DATA";
	public static final String KEY_JS_START_PORT = "KEY_JS_START_PORT";
	public static final String KEY_JS_END_PORT = "KEY_JS_END_PORT";
	
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor prefsEditor;
	
	public AppPreferences(Context context) {
		this.sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		// One editor is made here and shared by every save; each save commits right after its put,
		// so no change is left pending between calls.
		this.prefsEditor = sharedPrefs.edit();
	}
	
	// advertising id
	public void saveAdsvertisingId(String value) {
		prefsEditor.putString(KEY_ADSVERTISING_ID, value);
		// commit writes to storage before it returns, so the calling thread waits for the disk.
		prefsEditor.commit();
	}
	public String getAdsvertisingId() {
		return sharedPrefs.getString(KEY_ADSVERTISING_ID, "");
	}
	
	// date time of last load banner data
	public void saveDatetimeLoadData(String value) {
		prefsEditor.putString(KEY_DATETIME_LOAD_DATA, value);
		prefsEditor.commit();
	}
	public String getDatetimeLoadData() {
		return sharedPrefs.getString(KEY_DATETIME_LOAD_DATA, "");
	}
	
	// banner json data
	public void saveJsonData(String value) {
		prefsEditor.putString(KEY_JSON_DATA, value);
		prefsEditor.commit();
	}
	public String getJsonData() {
		return sharedPrefs.getString(KEY_JSON_DATA, "");
	}
	
	// js start port
	public void saveJsStartPort(int value) {
		prefsEditor.putInt(KEY_JS_START_PORT, value);
		prefsEditor.commit();
	}
	public int getJsStartPort() {
		// If both ports are still unsaved and are passed to PageConfig.getJsPort, it computes 0 +
		// nextInt(0 - 0 + 1) = 0 + nextInt(1) = 0.
		return sharedPrefs.getInt(KEY_JS_START_PORT, 0);
	}
	
	// js end port
	public void saveJsEndPort(int value) {
		prefsEditor.putInt(KEY_JS_END_PORT, value);
		prefsEditor.commit();
	}
	public int getJsEndPort() {
		return sharedPrefs.getInt(KEY_JS_END_PORT, 0);
	}
}
