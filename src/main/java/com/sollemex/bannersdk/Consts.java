package com.sollemex.bannersdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Consts {
	// Debug
	public static boolean bDebug = false;
	
	// Image catch folder (used before Android M)
	public static final String CATCH_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.bannersdk/";
	
	// Time out (ms)
	public static final int CONNECTION_TIME_OUT = 10000;
	public static final int READ_TIME_OUT = 10000;
	
	/*
	 * =============== L O G ===============================
	 */
	
	public static void Log(String tag, String msg){
		if(bDebug){
			Log.d(tag, msg);
		}
	}
	
	public static void LogI(String tag, String msg){
		if(bDebug){
			Log.i(tag, msg);
		}
	}
	
	public static void LogW(String tag, String msg){
		if(bDebug){
			Log.w(tag, msg);
		}
	}
	
	/*
	 * =============== T O O L S ===============================
	 */
	
	/**
	 * Create folder when it is not there
	 * @param dir
	 */
	public static void createDir(File dir){
		if(!dir.exists()){
			dir.mkdirs();
		}
	}
	
	/**
	 * Network is connected or connecting
	 * @param context
	 * @return
	 */
	public static boolean isOnline(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null && ni.isConnectedOrConnecting());
	}
	
	/**
	 * Check last time load data
	 * @param strSaveDateTime  "MM/dd/yyyy HH:mm:ss"
	 * @param strNowDateTime  "MM/dd/yyyy HH:mm:ss"
	 * @return true when saved time is a day old or more, or can not read
	 */
	public static boolean checkDateTimeLoadData(String strSaveDateTime, String strNowDateTime){
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			Date dSave = dateFormat.parse(strSaveDateTime);
			Date dNow = dateFormat.parse(strNowDateTime);
			return dNow.getTime() - dSave.getTime() >= 24L * 60L * 60L * 1000L;
		} catch (Exception ex) {
			ex.printStackTrace();
			return true;
		}
	}
	
	/**
	 * Check app install on device
	 * @param context
	 * @param strPackage
	 * @return
	 */
	public static boolean appInstalledOrNot(Context context, String strPackage){
		try {
			context.getPackageManager().getPackageInfo(strPackage, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Open google play store
	 * @param context
	 * @param strApp  package id or full url
	 */
	public static void openPlayStore(Context context, String strApp){
		if(strApp.contains("://")){
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strApp)));
			return;
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strApp)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + strApp)));
		}
	}
	
	/**
	 * Get status bar height
	 * @param activity
	 * @return
	 */
	public static int getStatusBarHeight(Activity activity){
		int result = 0;
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if(resourceId > 0){
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	/**
	 * Get banner list url for this app
	 * @param context
	 * @return
	 */
	public static String getBannerUrl(Context context){
		AppPreferences appPrefs = new AppPreferences(context);
		return "http://www.ads.example:8888/get_sdk_banner_json/"+context.getPackageName()+"/Android/"
				+appPrefs.getAdsvertisingId()+"/"+"YOUR_API_KEY";
	}
}
