/*
 * Wraps one private shared-preferences file with paired save and get methods for a handful of
 * fixed keys. One editor is created in the constructor and reused by every save, and each save
 * calls commit right after its put. Each get reads straight from the preferences with a fixed
 * default: true for the rated flag and push status, false for the home-click flag, and an empty
 * string for every string key.
 */
package com.seltafen.naming.commonclass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AppPreference {

	/**
	 * Every instance opens this same name, so all AppPreference objects read and write the same
	 * stored values.
	 */
	private final static String APP_SHARED_PREFS = "AppPreference"; // Name of the file
	
	// create UDID CLient
	public static final String UDID_CLIENT = "UDID_CLIENT";
	
	// push notification status
    public static final String KEY_STATUS_PUSNOTIFICATION = "KEY_STATUS_PUSNOTIFICATION";
	
	// rate app key
	public static final String KEY_PREFS_CHECK_RATE_APP_IS_RATED = "check_rate_app_is_rated";
	public static final String KEY_PREFS_CHECK_RATE_APP_HOME_CLICK = "check_rate_app_home_click";
	public static final String KEY_PREFS_CHECK_RATE_APP_DAY = "check_rate_app_day";
	
	// rate app key
	public static final String KEY_PREFS_NEXT_DAY = "KEY_PREFS_NEXT_DAY";
	
	// set key settting
	public static final String KEY_LANGUAGE = "KEY_LANGUAGE";
	public static final String KEY_GENDER = "KEY_GENDER";
	public static final String KEY_RASI = "KEY_RASI";
	
	public static final String KEY_OPENAPP = "KEY_OPENAPP";
	public static final String KEY_OPENPROFILE = "KEY_OPENPROFILE";
	
	// create push notification key
	public static final String KEY_PUSH_STATUS = "KEY_PUSH_STATUS";

	// rate app key
	public static final String KEY_PREFS_NEXT = "KEY_PREFS_NEXT";
	public static final String KEY_PREFS_NOT = "KEY_PREFS_NOT";

	private SharedPreferences sharedPrefs;
	/**
	 * Shared by all save methods; a put stays pending on this editor until the commit that follows
	 * it.
	 */
	private SharedPreferences.Editor prefsEditor;
	private ArrayList<String> sKey = new ArrayList<String>();

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	public AppPreference(Context context) {
		this.sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		this.prefsEditor = sharedPrefs.edit();
	}

	// set rate app
		public void saveCheckRateAppIsRated(Boolean is) {
			// putBoolean takes a primitive, so passing a null Boolean unboxes and throws
			// NullPointerException before anything is written.
			prefsEditor.putBoolean(KEY_PREFS_CHECK_RATE_APP_IS_RATED, is);
			// commit writes synchronously on the calling thread; its boolean success result is
			// ignored.
			prefsEditor.commit();
		}
		public Boolean getCheckRateAppIsRated() {
			// Reads as true until a save stores false, so with no saved value the app counts as
			// already rated.
			return sharedPrefs.getBoolean(KEY_PREFS_CHECK_RATE_APP_IS_RATED, true);
		}
			
		//set rate app alter home
		public void saveCheckRateAppHomeClick(Boolean is) {
			prefsEditor.putBoolean(KEY_PREFS_CHECK_RATE_APP_HOME_CLICK, is);
			prefsEditor.commit();
		}
		public Boolean getCheckRateAppHomeClick() {
			// Reads as false until a save stores true.
			return sharedPrefs.getBoolean(KEY_PREFS_CHECK_RATE_APP_HOME_CLICK, false);
		}
		
		
		public void saveRateAppDayForCheck(String value) {
			prefsEditor.putString(KEY_PREFS_CHECK_RATE_APP_DAY, value);
			prefsEditor.commit();
		}
		public String getRateAppDayForCheck() {
			// Returns an empty string when no day has been saved, so callers must handle that
			// before parsing it.
			return sharedPrefs.getString(KEY_PREFS_CHECK_RATE_APP_DAY, "");
		}
		
		//get rate app Not
			public void saveCheckRateAppIsNot(String value) {
				prefsEditor.putString(KEY_PREFS_NOT, value);
				prefsEditor.commit();
			}
			public String getRateAppNot() {
				return sharedPrefs.getString(KEY_PREFS_NOT, "");
			}
		//get rate app next
		public void saveCheckRateAppIsNext(String values) {
			prefsEditor.putString(KEY_PREFS_NEXT, values);
			prefsEditor.commit();
		}
		public String getRateAppNext() {
			return sharedPrefs.getString(KEY_PREFS_NEXT, "");
		}
		
		// rate app is cilck next after
		public void saveCheckRateAppIsNextDay(String values) {
			prefsEditor.putString(KEY_PREFS_NEXT_DAY, values);
			prefsEditor.commit();
		}
		public String getRateAppNextDay() {
			return sharedPrefs.getString(KEY_PREFS_NEXT_DAY, "");
		}
		
		
		//get for udid client
		public void saveUDID(String chUDID) {
			prefsEditor.putString(UDID_CLIENT, chUDID);
			prefsEditor.commit();
		}
		public String getUDID() {
			// Empty string means no identifier has been saved yet.
			return sharedPrefs.getString(UDID_CLIENT, "");
		}
		
		//set status push notification
		public void saveCheckStatusPushNoticfication(Boolean is) {
			prefsEditor.putBoolean(KEY_STATUS_PUSNOTIFICATION, is);
			prefsEditor.commit();
		}
		public Boolean getStatusPushNoticfication() {
			// With no saved value, push notifications read as enabled.
			return sharedPrefs.getBoolean(KEY_STATUS_PUSNOTIFICATION, true);
		}
}
