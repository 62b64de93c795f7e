/*
 * Shows rotating promotional banners in an ImageView. loadAds decides whether to fetch a JSON feed
 * from the server or reuse the copy stored in AppPreferences, and processData turns that feed into
 * the static PageConfig map plus a filtered list of banners for one page. Images are loaded
 * through either ImageLoader or the CallDownloadImage task, which uses a URL-keyed bitmap cache,
 * while a Handler-driven runnable advances imageViewSelect every timeDelay milliseconds. Clicks
 * read the same index to open a browser, an in-app WebView popup or the store, then report the
 * click in the background when online. Results reach the host through one static BannerAdsListener
 * shared by every instance, and loadAds must run before getBannerInPage, startSlideBanner or a
 * click, because it sets the context, preferences and loader they use.
 */
package com.sollemex.bannersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NewApi lint is suppressed for the whole view, so calls such as executeOnExecutor in displayImage
 * carry no version check of their own; displayImage is only reached on the
 * CheckPermission.isAndroidM() path.
 */
@SuppressLint("NewApi") 
public class BannerAds extends ImageView{	
	// Debug
	private String TAG = this.getClass().getSimpleName();
	
	// Listener
	public static BannerAdsListener mBannerListener;
	
	// Tools
	private AppPreferences appPrefs;
	/**
	 * Formats the load time saved by CallWebServerGetBanner and the current time compared against
	 * it in loadAds; both sides must keep this month/day/year, 24-hour pattern for the comparison
	 * to line up.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	private Context mContext;
	private Activity activity;	
	private CallWebServerGetBanner callWebServerGetBanner = null;
	/**
	 * Holds the most recent popup from showPopupWeb; its dismiss handlers read this field when
	 * they fire, so opening a second popup retargets the first popup's buttons as well.
	 */
	PopupWindow popup;	
	/**
	 * Created in loadAds and used only when CheckPermission.isAndroidM() is false; the other path
	 * goes through displayImage.
	 */
	private ImageLoader imageLoader;
	private Drawable mPlaceholder;
	/**
	 * Always this view, bound in every constructor; layout params, scale type, click listener and
	 * bitmaps are all written through it.
	 */
	ImageView ivBannerAds = null;
	
	// ArrayList
	private ArrayList<BannerInfo> listBannerAds;
	
	// Banners Info
	int imageViewSelect = 0;
	/**
	 * Interval between slides in milliseconds: 10000 keeps each banner on screen for ten seconds.
	 */
	private int timeDelay = 10000;
	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the view; the
	 * runnable must run there because it changes the view.
	 */
	public Handler handler = new Handler();
	/**
	 * Advances imageViewSelect in a ring, loads that banner's image and reposts itself, so the
	 * slide continues until removeCallbacks runs. With three banners the index goes 0, 1, 2, 0;
	 * with one it stays 0. When the list is null or empty it does nothing and does not reschedule.
	 */
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (listBannerAds != null && listBannerAds.size() > 0) {
					// Index of the last banner; reaching it wraps back to 0 instead of running
					// past the end of the list.
					int num = listBannerAds.size() - 1;
					
					if(imageViewSelect == num){
						imageViewSelect=0;
					}else{
						++imageViewSelect;
					}
					
					// GET LINK IMAGE
					if(!listBannerAds.get(imageViewSelect).strAdsMultiLink.equals("")){
						// Both branches choose the multilink URL when it is non-empty and
						// otherwise fall back to the banner's own image URL.
						String strUrl = "";
						if(!listBannerAds.get(imageViewSelect).strAdsMultiLink.equals("")){
							strUrl = listBannerAds.get(imageViewSelect).strAdsMultiLink;
						}else{
							strUrl = listBannerAds.get(imageViewSelect).strAppUrlBanner;
						}
						
						// A literal ":8888" port in the URL is swapped for the port
						// PageConfig.getJsPort returns from the start and end ports that
						// processData saved in preferences.
						if(strUrl.contains(":8888")){
							strUrl = strUrl.replace(":8888", ":"+PageConfig.getJsPort
							(appPrefs.getJsStartPort(), appPrefs.getJsEndPort()));
							Consts.LogI(TAG, "BANNER URL SET PORT "+strUrl);
						}
						
						// DOWNLOAD IMAGE
						if(!CheckPermission.isAndroidM()){
							// Both loaders put the image into this same view; which one is used
							// depends only on CheckPermission.isAndroidM().
							imageLoader.DisplayImage(strUrl, ivBannerAds);
						}else{
							displayImage(ivBannerAds, strUrl);
						}
					}else{
						String strUrl = "";
						if(!listBannerAds.get(imageViewSelect).strAdsMultiLink.equals("")){
							strUrl = listBannerAds.get(imageViewSelect).strAdsMultiLink;
						}else{
							strUrl = listBannerAds.get(imageViewSelect).strAppUrlBanner;
						}
						
						if(strUrl.contains(":8888")){
							strUrl = strUrl.replace(":8888", ":"+PageConfig.getJsPort
							(appPrefs.getJsStartPort(), appPrefs.getJsEndPort()));
							Consts.LogI(TAG, "BANNER URL SET PORT "+strUrl);
						}
						// DOWNLOAD IMAGE
						if(!CheckPermission.isAndroidM()){
							imageLoader.DisplayImage(strUrl, ivBannerAds);
						}else{
							displayImage(ivBannerAds, strUrl);
						}
					}
					
					// Reposting only inside the non-empty branch means that a list emptied in the
					// meantime ends the cycle on its next tick.
					handler.postDelayed(runnable, timeDelay);
				}
			} catch (Exception ex) {
				// Any exception is printed, and because the repost is the last step, the slide
				// stops there.
				ex.printStackTrace();
			}
		}
	};
	/**
	 * Last download task started; each call replaces this reference without cancelling the earlier
	 * task.
	 */
	CallDownloadImage callDownloadImage = null;
	/**
	 * Last click-report task; each click starts a new one and overwrites this reference.
	 */
	CallWebServerClickBanner callWebServerClickBanner = null;
	
	/**
	 * Every constructor binds ivBannerAds, so the rest of the class never sees it null.
	 */
	public BannerAds(Context context) {
		super(context);
		ivBannerAds = this;
	}
	
	public BannerAds(Context context, AttributeSet attrs) {
		super(context, attrs);
		ivBannerAds = this;
	}
	
	public BannerAds(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ivBannerAds = this;
	}
	
	/*
	 * =============== U S E R  F U N C T I O N S ===============================
	 * 
	 * - setting for debug mode
	 * - set banner listener
	 * - load banner ads
	 * - show popup web
	 * - get banner more
	 * 
	 * ==========================================================================
	 */
	
	/**
	 * set debug mode
	 * @param bDebug
	 */
	public void setDebug(boolean bDebug){
		// Consts.bDebug is static, so this switch applies to all banners and to every other reader
		// of that flag at once.
		Consts.bDebug = bDebug;
	}
	
	/**
	 * set banner ads listener
	 * @param listener
	 */
	public void setBannerAdsListener(BannerAdsListener listener) {
		// The listener is static: the last call from any instance replaces it for all instances
		// and for all of their background tasks.
		BannerAds.mBannerListener = listener;
	}
	
	/**
	 * load banner ads
	 * @param strPageName  page name
	 * @param strAdsvertisingId
	 */
	public void loadAds(String strPageName, String strAdsvertisingId){
		// Get context
		this.mContext = getContext();
		// The view must be hosted by an Activity context; any other context makes this cast throw
		// before anything else runs.
		this.activity = (Activity) mContext;
		
		// Set preference
		appPrefs = new AppPreferences(mContext);
		
		// Image loader
		imageLoader = new ImageLoader(mContext);
    	
    	// Show log activity
		Consts.Log(TAG, "loadAds ACTIVITY NAME: "+activity.getClass().getSimpleName());

    	// Create image catch
    	if(!CheckPermission.isAndroidM()){
    		// The disk cache directory is only prepared on the path where isAndroidM() is false,
    		// which is the path that uses ImageLoader.
    		Consts.createDir(new File(Consts.CATCH_DIR));
    	}
		
		// Check advertising id
		appPrefs.saveAdsvertisingId(strAdsvertisingId);
		// The id is saved first and then read back, so an empty argument stops the SDK here
		// without any listener callback.
		if(appPrefs.getAdsvertisingId().equals("")){
			Consts.Log(TAG, "ADSVERTISING NOT SET, SDK STOP !!!");
			return;
		}
				
		// Check first time
		if(appPrefs.getDatetimeLoadData().equals("")){
			// No stored load time means no feed has been fetched yet, so the server is the only
			// source.
			if (Consts.isOnline(mContext)) {
				Consts.Log(TAG, "GET BANNER FORM SERVER");
				
				// Clear data before get banner
				PageConfig.hPageConfig.clear();
				
				// Load banner from server
				callWebServerGetBanner = new CallWebServerGetBanner(strPageName);
				// On HONEYCOMB and later the task runs on the shared thread pool instead of the
				// serial default executor, so it is not queued behind other AsyncTasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					callWebServerGetBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					callWebServerGetBanner.execute();
				}
			} else {
				Consts.Log(TAG, "NETWORK ERROR");
				// Offline: the host is told to use another network through onOtherAds with a fixed
				// fallback name, then onFailed follows; without a listener nothing is reported.
				if (mBannerListener != null) {
					mBannerListener.onOtherAds("admob");
					mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
				}
			}
		}else{
			// Check last time load data
			if(Consts.checkDateTimeLoadData(appPrefs.getDatetimeLoadData()
					, dateFormat.format(new Date()))){
				// checkDateTimeLoadData compares the stored load time with the current time in the
				// same format; a true result forces a fresh fetch.
				Consts.Log(TAG, "GET DATA FORM SERVER");
				if (Consts.isOnline(mContext)) {
					// Clear data before get banner
					PageConfig.hPageConfig.clear();
					
					// Load banner from server
					callWebServerGetBanner = new CallWebServerGetBanner(strPageName);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						callWebServerGetBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						callWebServerGetBanner.execute();
					}
				} else {
					Consts.Log(TAG, "NETWORK ERROR");
					if (mBannerListener != null) {
						mBannerListener.onOtherAds("admob");
						mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
					}
				}
				
			}else{
				// Get banner from json data
				if(!appPrefs.getJsonData().equals("")){
					// Inside the refresh window the stored feed is reused without any network
					// request; hPageConfig is not cleared on this path, so pages from this feed
					// overwrite entries with the same number.
					Consts.Log(TAG, "GET DATA FORM PREFS");
					processData(appPrefs.getJsonData(), strPageName);
				}else{
					Consts.Log(TAG, "GET DATA FORM SERVER");
					
					// A stored time with no stored JSON falls back to the server in the same way
					// as a first run.
					if (Consts.isOnline(mContext)) {
						
						// Clear data before get banner
						PageConfig.hPageConfig.clear();
						
						// Load banner from server
						callWebServerGetBanner = new CallWebServerGetBanner(strPageName);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							callWebServerGetBanner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							callWebServerGetBanner.execute();
						}
					} else {
						Consts.Log(TAG, "NETWORK ERROR");
						if (mBannerListener != null) {
							mBannerListener.onOtherAds("admob");
							mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
						}
					}
				}
			}
		}
	} 
	
	
	/**
	 * Process Banner Data form json object
	 * @param strJsonData  json data that you need to show
	 * @param strPageName  name page
	 */
	void processData(String strJsonData, String strPageName){
		// Every failure inside, including a missing JSON key or a non-numeric port, ends in the
		// catch at the bottom and reports onFailed.
		try {
			Consts.Log(TAG, "RESULT: " + strJsonData.toString());

            // PROCESS BANNER
			if (strJsonData != null) {
				// Stop slide
				stopSlideBanner();
				
				// Remove data
				listBannerAds = new ArrayList<BannerInfo>();

				// Result processing
				JSONObject jsonRes = new JSONObject(strJsonData.toString());
				// getString throws when Status is absent, which ends in the generic processing
				// failure instead of the server-false message.
				String strStatus = jsonRes.getString("Status");

				// Status must be exactly the string "True"; any other value skips all parsing and
				// reports onFailed.
				if (strStatus.equals("True")) {
					
					Consts.LogI(TAG, "### JS BEGIN PORT "+jsonRes.getString("NodejsPortBegin").toString()+" ###");
					Consts.LogI(TAG, "### JS END PORT "+jsonRes.getString("NodejsPortEnd").toString()+" ###");
					// Port bounds are stored as ints for the later ":8888" replacement;
					// Integer.parseInt throws on non-numeric text, which aborts processing of the
					// whole feed.
					appPrefs.saveJsStartPort(Integer.parseInt(jsonRes.getString("NodejsPortBegin").toString()));
					appPrefs.saveJsEndPort(Integer.parseInt(jsonRes.getString("NodejsPortEnd").toString()));
					
					// GET PAGE CONFIG
					JSONArray jsonPage = jsonRes.getJSONArray("Datarowpageconfig");
					Consts.LogI(TAG, "### PROCESS PAGE CONFIG ###");
					
					// Each page row becomes one PageConfigInfo stored under its Apppageno,
					// together with its own map of the banners allowed on that page.
					for(int i = 0; i < jsonPage.length(); i++){
						Consts.LogI(TAG, "### DATA PAGE "+i+" ###");
						JSONObject jsonPageObject = jsonPage.getJSONObject(i);
						Consts.Log(TAG, "- ADS OS: "+jsonPageObject.getString("Appadsos"));
						Consts.Log(TAG, "- ADS PACKAGE: "+jsonPageObject.getString("Appadspackage"));
						Consts.Log(TAG, "- ADS NAME: "+jsonPageObject.getString("Apppagename"));
						Consts.Log(TAG, "- ADS NUMBER: "+jsonPageObject.getString("Apppageno"));
						Consts.Log(TAG, "- ADS SHOW: "+jsonPageObject.getString("Apppageshow"));
						Consts.Log(TAG, "- ADS ADVERTISING NAME: "+jsonPageObject.getString("Mobileadvertisingname"));
						Consts.LogI(TAG, "########################");
						
						// CHECK BANNER IN PAGE
						JSONArray jsonPageBanner = jsonPageObject.getJSONArray("Datarowpagebanner");
						// Keyed by Appbannerid, so a repeated id within one page keeps only its
						// last row.
						HashMap<String, PageBannerInfo> hPageBanner = new HashMap<String, PageBannerInfo>();
						
						for(int j = 0; j < jsonPageBanner.length(); j++){
							JSONObject jsonPageBannerObject = jsonPageBanner.getJSONObject(j);
							Consts.LogI(TAG, "### PAGE "+i+" BANNER "+j+" ###");
							Consts.Log(TAG, "-- BANNER ID: "+jsonPageBannerObject.getString("Appbannerid"));
							Consts.Log(TAG, "-- BANNER NAME: "+jsonPageBannerObject.getString("Appbannername"));
							Consts.Log(TAG, "-- BANNER LINK TYPE: "+jsonPageBannerObject.getString("Linktype"));
							Consts.Log(TAG, "-- BANNER MULTILINK: "+jsonPageBannerObject.getString("Multilink"));
							Consts.Log(TAG, "-- BANNER URL BROWSER: "+jsonPageBannerObject.getString("Multilinkurlbrowser"));
							Consts.Log(TAG, "-- BANNER MULTILINK SEND: "+jsonPageBannerObject.getString("Multilinksendimeipackageosactive"));
							Consts.LogI(TAG, "########################");
							
							hPageBanner.put(jsonPageBannerObject.getString("Appbannerid"), 
									new PageBannerInfo(jsonPageBannerObject.getString("Appbannerid"), 
											jsonPageBannerObject.getString("Appbannername"), 
											jsonPageBannerObject.getString("Linktype"), 
											jsonPageBannerObject.getString("Multilink"), 
											jsonPageBannerObject.getString("Multilinksendimeipackageosactive"), 
											jsonPageBannerObject.getString("Multilinktimeskip"), 
											jsonPageBannerObject.getString("Multilinkurlbrowser"),
											jsonPageBannerObject.getString("Multilinkvdoposter"),
											jsonPageBannerObject.getString("Multilinkid")));
						}
						
						Consts.LogW(TAG, "SUM BANNER IN PAGE "+i+" == " + hPageBanner.size());
						
						// SAVE PAGE CONFIG
						ArrayList<PageConfigInfo> listPageConfig = new ArrayList<PageConfigInfo>();
						PageConfigInfo pageConfig = new PageConfigInfo(jsonPageObject.getString("Appadsos"),
								jsonPageObject.getString("Appadspackage"), jsonPageObject.getString("Apppagename"), 
								jsonPageObject.getString("Apppageno"), jsonPageObject.getString("Apppageshow"), 
								jsonPageObject.getString("Mobileadvertisingname"), hPageBanner);
						listPageConfig.add(pageConfig);
						// The map value is a one-element list, and a page number seen twice
						// replaces the earlier page; every later lookup reads only index 0.
						PageConfig.hPageConfig.put(jsonPageObject.getString("Apppageno"), listPageConfig);
						
						Consts.LogI(TAG, "########################");
					}
					
					Consts.LogW(TAG, "### PAGE CONFIG SIZE: "+PageConfig.hPageConfig.size()+" ###");
					Consts.LogI(TAG, "########################");
					
					// GET BANNER SMALL
					JSONArray json = jsonRes.getJSONArray("Datarowbannersmall");
					
					// CHECK LENGTH DATA ROW BANNER SMALL
					if(json.length() > 0){
						Consts.LogI(TAG, "### PROCESS BANNER SMALL ###");
						// Set once page 0 has been handled and never cleared, so for a feed with
						// page 0 every banner row is judged by page 0 and strPageName is never
						// consulted.
						boolean bIsPageZeroInstall = false;
						// Advertising name of the governing page; it is read again after the loop
						// to decide whether an empty result is reported.
						String strAdvertisingName = "";
						
						// PROCESS BANNER ADS
						for (int i = 0; i < json.length(); i++) {
							Consts.LogI(TAG, "### PROCESS BANNER ADS ROUND "+i+" ### ");
							
							JSONObject jsonObject = json.getJSONObject(i);
							
							if(listBannerAds != null){
								if(PageConfig.hPageConfig.size() > 0){
									Consts.LogI(TAG, "### PAGE CONFIG BANNER ADS > 0 ### ");
									// ADS FOR "0" PAGE
									Consts.LogI(TAG, "@@@### CHECK PAGE 0 HAVE IN CONFIG  ###@@@");
									// Page "0" acts as a global page: when present, its settings
									// filter every banner in the feed.
									if(PageConfig.hPageConfig.containsKey("0")){
										Consts.LogI(TAG, "### PAGE 0 HAVE IN CONFIG  ### ");
										
										// EACH PAGE HAVE A ADS NAME "strAdvertisingName"
										ArrayList<PageConfigInfo> listPageConfig = PageConfig.hPageConfig.get("0");
										// Lists stored by the page loop hold one entry each, so
										// get(0) finds an entry for pages built by that loop.
										Consts.LogI(TAG, "### PAGE 0 INDEX 0 ### "+PageConfig.hPageConfig.get("0").get(0).strAdvertisingName);
										
										if(listPageConfig.size() > 0){
											strAdvertisingName = listPageConfig.get(0).strAdvertisingName;
											Consts.LogI(TAG, "### ADVERTISING : "+listPageConfig.get(0).strAdvertisingName+" ###");
											
											// CHECK PAGE THIS "0" SHOW = true 
											if(listPageConfig.get(0).strAdsShow.equals("True")){
												Consts.LogI(TAG, "THIS DATA ROW PAGE CONFIG Apppageshow = true");
												
												// IN PAGE CONFIG NOT HAVE ADVERTISING WINNER MUST BE STOP !!!
												if(!listPageConfig.get(0).strAdvertisingName.equals("winner")
														&& !listPageConfig.get(0).strAdvertisingName.equals("sollemex")){
													// A shown page whose advertising name is neither of
													// the two accepted names hands control to the host
													// and returns at once, so nothing is displayed and
													// onSuccess is never called.
													if(mBannerListener != null){
														mBannerListener.onOtherAds(listPageConfig.get(0).strAdvertisingName);
													}
													return;
												}
												
												// CHECK HAVE APP ON DEVICE
												if(!Consts.appInstalledOrNot(mContext, jsonObject.getString("Packageandbundleid").toString())){
													// Only banners for apps that are not installed are
													// kept; a promoted package that is already on the
													// device is logged and skipped.
													Consts.LogW(TAG, "PAGE CONFIG APP IS NOT INSTALL  : "+jsonObject.getString("Appbannerid").toString()+" "+jsonObject.getString("Appbannername").toString());
													
													// FILTER BANNER SMALL
													if(listPageConfig.get(0).hPageBanner.containsKey(jsonObject.getString("Appbannerid").toString())){
														Consts.Log(TAG, "PAGE CONFIG HAVE BANNER  : "+jsonObject.getString("Appbannerid").toString());
														Consts.Log(TAG, "BANNER LINK TYPE : "+listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strLinkType);
														Consts.Log(TAG, "BANNER MULTI LINK  : "+listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strMultiLink);
														
														// ADD IMAGE BANNER DATA IN ARRAY
														listBannerAds.add(new BannerInfo(jsonObject.getString("Urlscheme").toString(),
													    		jsonObject.getString("Appurlgoogleandappstore").toString(),
													    		jsonObject.getString("Packageandbundleid").toString(),
													    		jsonObject.getString("Appbannerid").toString(),
													    		jsonObject.getString("Appadspackage").toString(),
													    		jsonObject.getString("Appbannercountry").toString(),
													    		jsonObject.getString("Appbanneros").toString(),
													    		jsonObject.getString("Appurlbanner").toString(),
													    		jsonObject.getString("Appiconurl").toString(),
													    		jsonObject.getString("Appbannername").toString(),
													    		jsonObject.getString("Appurlbrowser").toString(),
													    		"",
													    		listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strLinkType,
													    		listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strMultiLink,
													    		listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strMultiLinkTimeSkip,
													    		listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strMultiLinkUrlBrowser,
													    		listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strMultiLinkVdoPoster,
													    		listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strMultiLinkId));
														
													}else{
														// Banners that the page does not list are dropped,
														// so the page's banner map acts as an allow list
														// over the feed.
														Consts.LogW(TAG, "PAGE CONFIG NOT HAVE BANNER  : "+jsonObject.getString("Appbannerid").toString());
													}
												}else{
													Consts.LogW(TAG, "PAGE CONFIG APP IS INSTALLED  : "+jsonObject.getString("Appbannerid").toString()+" "+jsonObject.getString("Appbannername").toString());
												}
											}else{
												// CHECK PAGE THIS "0" SHOW = false 
												Consts.LogI(TAG, "THIS DATA ROW PAGE CONFIG Apppageshow = false");
											}
											
										}else{
											Consts.LogW(TAG, "PAGE CONFIG BANNER listPageConfig < 0");
										}
										
										bIsPageZeroInstall = true;
									}
									
									// ADS FOR OTHER PAGE
									if(!bIsPageZeroInstall){ 
										// Without page 0, the caller's page name is looked up
										// among the Apppageno keys; a page that is not found adds
										// nothing and is only logged.
										if(PageConfig.hPageConfig.containsKey(strPageName)){
											Consts.LogI(TAG, "### PAGE "+strPageName+" HAVE IN CONFIG  ### ");
											
											ArrayList<PageConfigInfo> listPageConfig = PageConfig.hPageConfig.get(strPageName);
											Consts.LogI(TAG, "### PAGE "+strPageName+" INDEX 0 ### "
													+PageConfig.hPageConfig.get(strPageName).get(0).strAdvertisingName);
											
											if(listPageConfig.size() > 0){
												strAdvertisingName = listPageConfig.get(0).strAdvertisingName;
												Consts.LogI(TAG, "### ADVERTISING : "+listPageConfig.get(0).strAdvertisingName+" ###");
												
												// The same rules as for page 0 follow: show flag,
												// accepted advertising names, installed check, then
												// the banner filter.
												if(listPageConfig.get(0).strAdsShow.equals("True")){
													Consts.LogI(TAG, "THIS DATA ROW PAGE CONFIG Apppageshow = true");
												
													// IN PAGE CONFIG NOT HAVE ADVERTISING WINNER MUST BE STOP !!!
													if(!listPageConfig.get(0).strAdvertisingName.equals("winner")
															&& !listPageConfig.get(0).strAdvertisingName.equals("sollemex")){
														if(mBannerListener != null){
															mBannerListener.onOtherAds(listPageConfig.get(0).strAdvertisingName);
														}
														return;
													}
													
													// CHECK HAVE APP ON DEVICE
													if(!Consts.appInstalledOrNot(mContext, jsonObject.getString("Packageandbundleid").toString())){
														Consts.LogW(TAG, "PAGE CONFIG APP IS NOT INSTALL  : "+jsonObject.getString("Appbannerid").toString()+" "+jsonObject.getString("Appbannername").toString());
														
														// FILTER BANNER SMALL
														if(listPageConfig.get(0).hPageBanner.containsKey(jsonObject.getString("Appbannerid").toString())){
															Consts.Log(TAG, "PAGE CONFIG HAVE BANNER  : "+jsonObject.getString("Appbannerid").toString());
															Consts.Log(TAG, "BANNER LINK TYPE : "+listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strLinkType);
															Consts.Log(TAG, "BANNER MULTI LINK  : "+listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strMultiLink);
															
															// ADD IMAGE BANNER DATA IN ARRAY
															listBannerAds.add(new BannerInfo(jsonObject.getString("Urlscheme").toString(),
														    		jsonObject.getString("Appurlgoogleandappstore").toString(),
														    		jsonObject.getString("Packageandbundleid").toString(),
														    		jsonObject.getString("Appbannerid").toString(),
														    		jsonObject.getString("Appadspackage").toString(),
														    		jsonObject.getString("Appbannercountry").toString(),
														    		jsonObject.getString("Appbanneros").toString(),
														    		jsonObject.getString("Appurlbanner").toString(),
														    		jsonObject.getString("Appiconurl").toString(),
														    		jsonObject.getString("Appbannername").toString(),
														    		jsonObject.getString("Appurlbrowser").toString(),
														    		"",
														    		listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strLinkType,
														    		listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strMultiLink,
														    		listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strMultiLinkTimeSkip,
														    		listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strMultiLinkUrlBrowser,
														    		listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strMultiLinkVdoPoster,
														    		listPageConfig.get(0).hPageBanner.get(jsonObject.getString("Appbannerid")).strMultiLinkId));
															
														}else{
															Consts.LogW(TAG, "PAGE CONFIG NOT HAVE BANNER  : "+jsonObject.getString("Appbannerid").toString());
														}
													}else{
														Consts.LogW(TAG, "PAGE CONFIG APP IS INSTALLED  : "+jsonObject.getString("Appbannerid").toString()+" "+jsonObject.getString("Appbannername").toString());
													}
												}else{
													Consts.LogI(TAG, "THIS DATA ROW PAGE CONFIG Apppageshow = false");
												}
											}else{
												Consts.LogW(TAG, "PAGE CONFIG BANNER listPageConfig < 0");
											}
											
										}else{
											Consts.LogI(TAG, "### PAGE "+strPageName+" NOT!! HAVE IN CONFIG  ### ");
										}
									}
								}else{
									Consts.LogW(TAG, "PAGE CONFIG BANNER ADS PAGE < 0");
								}
							}
							
							Consts.LogI(TAG, "########################");
								
						}
						// END DATA ROW BANNER SMALL
						
						Consts.LogI(TAG, "### BANNER SIZE : " + listBannerAds.size());
						// With at least one banner kept, the view is sized, wired for clicks and
						// shows the current banner, and sliding starts only when more than one
						// banner is kept.
						Consts.LogI(TAG, "########################");
						
						// CHECK BannerAds SIZE > 0
						if (listBannerAds != null) {
							if (listBannerAds.size() > 0) {
								DisplayMetrics displaymetrics = new DisplayMetrics();
								activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
								
								int screenWidth = displaymetrics.widthPixels;
								// Height keeps a 640 by 90 ratio to the screen width: a 1080-pixel
								// screen gives 1080 / 640 × 100 / 100 × 90 = 151.875, truncated to
								// 151.
								int bannerHeight = (int)((screenWidth / 640.0 * 100.0) / 100.0 * 90.0);
								// getLayoutParams() must be non-null here, so the view has to be
								// in a layout before processData runs; otherwise the catch reports
								// a processing error.
								this.ivBannerAds.getLayoutParams().height = bannerHeight;
								this.ivBannerAds.getLayoutParams().width = screenWidth;
								this.ivBannerAds.setScaleType(ScaleType.FIT_XY);
								
								// The listener reads imageViewSelect at click time, so it acts on
								// whichever banner the slide currently shows.
								this.ivBannerAds.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// processData may run again and leave the list empty
										if(listBannerAds.size() == 0){
											return;
										}
										// A non-empty open-browser URL wins: an explicit browser
										// URL opens externally, otherwise that page opens in the
										// WebView popup. Without it, a store URL leads to the
										// browser URL or the store, and with neither nothing
										// opens, though the click is still reported.
										if(!listBannerAds.get(imageViewSelect).strAppUrlOpenBrowser.equals("")){
											// PROCESS CLICK
											if(!listBannerAds.get(imageViewSelect).strAdsUrlBrowser.equals("")){
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse(listBannerAds.get(imageViewSelect).strAdsUrlBrowser));
												mContext.startActivity(intent);
											}else{
												// OPEN IN WEBVIEW
												showPopupWeb(listBannerAds.get(imageViewSelect).strAppUrlOpenBrowser);
											}
										}else{
											if(!listBannerAds.get(imageViewSelect).strAppUrlGoogleAndAppStore.equals("")){
												
												// PROCESS CLICK
												if(!listBannerAds.get(imageViewSelect).strAdsUrlBrowser.equals("")){
													Intent intent = new Intent(Intent.ACTION_VIEW);
													intent.setData(Uri.parse(listBannerAds.get(imageViewSelect).strAdsUrlBrowser));
													mContext.startActivity(intent);
												}else{
													// OPEN FORM GOOGLE PLAY
													Consts.openPlayStore(mContext,listBannerAds.get(imageViewSelect).strAppUrlGoogleAndAppStore);
												}
											}
										}
										
										// RUN CLICK BACKGROUND
										runClickBanner(listBannerAds.get(imageViewSelect).strAppAdsPackage, 
												listBannerAds.get(imageViewSelect).strAppBannerId, "small", 
												listBannerAds.get(imageViewSelect).strAppBannerCountry,
												listBannerAds.get(imageViewSelect).strAdsMultiLinkId);
									}
								});
								
								// GET LINK IMAGE
								if(!listBannerAds.get(imageViewSelect).strAdsMultiLink.equals("")){
									// Shows the banner at imageViewSelect, which stopSlideBanner
									// reset to 0 at the start of processData, so the first kept
									// banner appears first.
									String strUrl = "";
									if(!listBannerAds.get(imageViewSelect).strAdsMultiLink.equals("")){
										strUrl = listBannerAds.get(imageViewSelect).strAdsMultiLink;
									}else{
										strUrl = listBannerAds.get(imageViewSelect).strAppUrlBanner;
									}
									
									if(strUrl.contains(":8888")){
										strUrl = strUrl.replace(":8888", ":"
										+PageConfig.getJsPort(appPrefs.getJsStartPort(), 
												appPrefs.getJsEndPort()));
										Consts.LogI(TAG, "BANNER URL SET PORT "+strUrl);
									}
									
									// DOWNLOAD IMAGE
									if(!CheckPermission.isAndroidM()){
										imageLoader.DisplayImage(strUrl, ivBannerAds);
									}else{
										displayImage(ivBannerAds, strUrl);
									}
								}else{
									String strUrl = "";
									if(!listBannerAds.get(imageViewSelect).strAdsMultiLink.equals("")){
										strUrl = listBannerAds.get(imageViewSelect).strAdsMultiLink;
									}else{
										strUrl = listBannerAds.get(imageViewSelect).strAppUrlBanner;
									}
									
									if(strUrl.contains(":8888")){
										strUrl = strUrl.replace(":8888", ":"
										+PageConfig.getJsPort(appPrefs.getJsStartPort(), 
												appPrefs.getJsEndPort()));
										Consts.LogI(TAG, "BANNER URL SET PORT "+strUrl);
									}
									// DOWNLOAD IMAGE
									if(!CheckPermission.isAndroidM()){
										imageLoader.DisplayImage(strUrl, ivBannerAds);
									}else{
										displayImage(ivBannerAds, strUrl);
									}
								}
								
								// START IMAGE SLIDE
								if(listBannerAds.size() > 1){
									if(handler != null){
										handler.removeCallbacks(runnable);
										// The runnable advances before it loads, so this immediate
										// post moves from banner 0 to banner 1 right away and from
										// then on every timeDelay.
										handler.postDelayed(runnable, 0);
									}
								}
								
								
								// SEND SUCCESS LISTENER
								if(mBannerListener != null){
									// The success payload is the raw Datarowbannersmall array
									// text, not the filtered list.
									mBannerListener.onSuccess(json.toString());
								}
							} else {
								// An empty result is reported as a failure only when the governing
								// page's advertising name equals the literal tested here; with any
								// other name the host hears nothing.
								if(mBannerListener != null && strAdvertisingName.equals("sollemex")){
									mBannerListener.onFailed("ARRAY LIST IS 0");
								}
							}
						} else {
							if(mBannerListener != null){
								mBannerListener.onFailed("ARRAY LIST IS NULL");
							}
						}
					}else{
						Consts.LogI(TAG, "############ Datarowbannersmall == 0 ############");
						
						if(mBannerListener != null){
							// With no small banners in the feed, the caller's page config, if any,
							// supplies the network name the host should use instead; page 0 is not
							// consulted on this path.
							ArrayList<PageConfigInfo> listPageConfig = PageConfig.hPageConfig.get(strPageName);
							if(listPageConfig != null && listPageConfig.size() != 0){
								Consts.LogI(TAG, "Datarowbannersmall == 0 strAdsName: "+listPageConfig.get(0).strAdsName);
								Consts.LogI(TAG, "Datarowbannersmall == 0 strAdsNumber: "+listPageConfig.get(0).strAdsNumber);
								Consts.LogI(TAG, "Datarowbannersmall == 0 strAdsOs: "+listPageConfig.get(0).strAdsOs);
								Consts.LogI(TAG, "Datarowbannersmall == 0 strAdsPackage: "+listPageConfig.get(0).strAdsPackage);
								Consts.LogI(TAG, "Datarowbannersmall == 0 strAdsShow: "+listPageConfig.get(0).strAdsShow);
								Consts.LogI(TAG, "Datarowbannersmall == 0 strAdvertisingName: "+listPageConfig.get(0).strAdvertisingName);
								
								mBannerListener.onOtherAds(listPageConfig.get(0).strAdvertisingName);
							}else{
								mBannerListener.onFailed("ARRAY LIST IS NULL");
							}
						}
					}
				}else {
					Consts.Log(TAG, "ERROR BANNER SERVICE");
					if(mBannerListener != null){
						mBannerListener.onFailed("SERVER SEND FALSE");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any parsing or display exception becomes this single generic failure message.
			if(mBannerListener != null){
				mBannerListener.onFailed("BANNER SDK PROCESSING ERROR");
			}
		}
	}
	
	
	/**
	 * PROCESS GET MORE BANNER IN OTHER PAGE
	 * @param strPageName
	 */
	public void getBannerInPage(String strPageName) {
		try {
			// Reuses the feed stored by the last fetch to select banners for another page, without
			// any network request; loadAds must have run so that appPrefs exists, otherwise the
			// exception is only printed here.
			processData(appPrefs.getJsonData(), strPageName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * START SLIDE BANNER
	 */
	public void startSlideBanner() {
		try {
			// Re-sizes and re-wires the view the same way processData does, then restarts the
			// cycle; with no kept banners it does nothing.
			if (listBannerAds != null && listBannerAds.size() > 0) {
				
				DisplayMetrics displaymetrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	
				int screenWidth = displaymetrics.widthPixels;
				int bannerHeight = (int) ((screenWidth / 640.0 * 100.0) / 100.0 * 90.0);
				this.ivBannerAds.getLayoutParams().height = bannerHeight;
				this.ivBannerAds.getLayoutParams().width = screenWidth;
				this.ivBannerAds.setScaleType(ScaleType.FIT_XY);
				
				this.ivBannerAds.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Unlike processData's listener, this one also tolerates a null list.
						if(listBannerAds != null && listBannerAds.size() > 0){
							if(!listBannerAds.get(imageViewSelect).strAppUrlOpenBrowser.equals("")){
								// PROCESS CLICK
								if(!listBannerAds.get(imageViewSelect).strAdsUrlBrowser.equals("")){
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(listBannerAds.get(imageViewSelect).strAdsUrlBrowser));
									mContext.startActivity(intent);
								}else{
									// OPEN IN WEBVIEW
									showPopupWeb(listBannerAds.get(imageViewSelect).strAppUrlOpenBrowser);
								}
							}else{
								if(!listBannerAds.get(imageViewSelect).strAppUrlGoogleAndAppStore.equals("")){
									
									// PROCESS CLICK
									if(!listBannerAds.get(imageViewSelect).strAdsUrlBrowser.equals("")){
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri.parse(listBannerAds.get(imageViewSelect).strAdsUrlBrowser));
										mContext.startActivity(intent);
									}else{
										// OPEN FORM GOOGLE PLAY
										Consts.openPlayStore(mContext,listBannerAds.get(imageViewSelect).strAppUrlGoogleAndAppStore);
									}
								}
							}
							
							// RUN CLICK BACKGROUND
							runClickBanner(listBannerAds.get(imageViewSelect).strAppAdsPackage, 
									listBannerAds.get(imageViewSelect).strAppBannerId, "small", 
									listBannerAds.get(imageViewSelect).strAppBannerCountry,
									listBannerAds.get(imageViewSelect).strAdsMultiLinkId);
						}
					}
				});
				
				// START IMAGE SLIDE
				if(handler != null){
					// Removing pending callbacks first keeps a single cycle running, even when
					// this is called repeatedly.
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, 0);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * STOP SLIDE BANNER
	 */
	public void stopSlideBanner(){
		try {
			// Resetting to 0 makes the next display start again from the first banner.
			imageViewSelect = 0;
			if(handler != null){
				handler.removeCallbacks(runnable);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/*
	 * =================== I N T E R N A L  F U N C T I O N =====================
	 * 
	 * - display image
	 * - run click banner
	 * - get banner url
	 * - show popup web
	 * 
	 * ==========================================================================
	 */
	
	/**
	 * DISPLAY IMAGES WITH CATCH
	 * @param imageView
	 * @param userImage
	 */
	void displayImage(ImageView imageView, String userImage){
		try {
			// Check image catch
			if (DisplayAds.hCashImage.containsKey(userImage)) {
				// Bitmaps are cached in the shared DisplayAds.hCashImage map by exact URL string,
				// so a hit skips the network completely.
				Consts.Log("DisplayAds.hCashImage", "GET IMAGE FORM CATCH: "+userImage);
				// Image catch process
				imageView.setImageBitmap(DisplayAds.hCashImage.get(userImage));
			}else {
				// A miss starts a new download on the thread pool; if two downloads of one URL
				// overlap, the later result overwrites the cache entry.
				callDownloadImage = new CallDownloadImage(userImage, imageView);
				callDownloadImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Run after click banner
	 * @param strPackage
	 * @param strBannerId
	 * @param strType
	 * @param strBannerCountry
	 * @param stMultiRnd
	 */
	public void runClickBanner(String strPackage, 
			String strBannerId, String strType, 
			String strBannerCountry, String stMultiRnd) {
		// Offline clicks are not reported, and no onBannerClick callback follows them.
		if (Consts.isOnline(mContext)) {
			Consts.Log(TAG, "CLISK BANNER ADS ID: " + strBannerId);
			callWebServerClickBanner = new CallWebServerClickBanner();
			// Arguments are passed by position and must match the order getClickBannerUrl reads
			// from params[0] to params[5]; the advertising id comes from preferences as the fifth.
			callWebServerClickBanner.execute(strPackage, strBannerId, strType, strBannerCountry,
					appPrefs.getAdsvertisingId(), stMultiRnd);
		}
	}
	
	/**
	 * Get Banner Ads Url
	 * @param strPackage
	 * @param strBannerId
	 * @param strType
	 * @param strBannerCountry
	 * @param strAdsvertisingId
	 * @param stMultiRnd
	 * @return
	 */
	public static String getClickBannerUrl(String strPackage, String strBannerId,
			String strType, String strBannerCountry, String strAdsvertisingId, String stMultiRnd){
		// Path segments follow this order: package, the fixed OS name, banner id, country,
		// advertising id, type, a fixed key segment, then the multilink id; values are
		// concatenated as given, without URL encoding.
		return "http://www.ads.example:8888/add_sdk_click_banner_json/"+strPackage+"/Android/"+strBannerId+"/"
				+strBannerCountry+"/"+strAdsvertisingId+"/"+strType+"/"+"YOUR_API_KEY"+"/"+stMultiRnd;
	}
	
	/**
	 * Open web view
	 * @param strWebUrl web view url
	 */
	@SuppressLint("NewApi")	
	public void showPopupWeb(final String strWebUrl){
		// The layout is inflated with the Activity's R.id.popup view as parent when one exists,
		// and inflate then returns that parent; with no such view it returns the new layout
		// itself.
		LinearLayout viewGroup = activity.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View layout = layoutInflater.inflate(R.layout.popup_short_link_dialog, viewGroup);
		FrameLayout flMap = layout.findViewById(R.id.popup);
		
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		popup = new PopupWindow(activity);
		popup.setContentView(layout);
		popup.setWidth(width);
		// Covers the full screen width and the height minus the status bar; a 1920-pixel screen
		// with a 63-pixel status bar gives 1857.
		popup.setHeight(height - Consts.getStatusBarHeight(activity));
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		// With Gravity.NO_GRAVITY the 100, 100 values are offsets from the window's top left.
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 100, 100);
		// Tapping the layout's root frame closes the popup.
		flMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		
		final WebView mWebViewContent = layout.findViewById(R.id.mWebView);
		WebSettings webSettings = mWebViewContent.getSettings();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			webSettings.setDisplayZoomControls(false);
		}
		webSettings.setSaveFormData(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// JavaScript and zoom are on, and overview mode with a wide viewport fits the page width
		// to the screen.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		final ProgressBar mPbLoad = layout.findViewById(R.id.mPbLoad);
		
		mWebViewContent.setWebChromeClient(new WebChromeClient());
		mWebViewContent.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mPbLoad.setVisibility(View.VISIBLE);
				// Returning false lets the WebView load each navigation itself instead of handing
				// it to another app; the progress bar is shown meanwhile.
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Consts.Log(TAG, "onPageFinished url: "+url);
				mPbLoad.setVisibility(View.GONE);
				
				if(url != null){
					// A Play Store details page is not shown in the popup: loading stops, the
					// popup closes and the store opens for the id query parameter, so
					// details?id=com.example.app gives com.example.app.
					if(url.contains("play.google.com") && url.contains("details?id")){
						view.stopLoading();
						popup.dismiss();								
						Uri uri = Uri.parse(view.getUrl());
						Consts.openPlayStore(mContext, uri.getQueryParameter("id"));						
					}
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Consts.Log(TAG, "onPageFinished url: "+url);
				mPbLoad.setVisibility(View.VISIBLE);
			}
			

			/**
			 * Show a dialog 
			 */
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// The user decides: OK calls proceed and loading continues, while Cancel calls
				// cancel and also closes the popup. The dialog needs mContext to be an Activity,
				// which loadAds ensures.
				Consts.Log(TAG, "onReceivedSslError");
				final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				final AlertDialog dialog = builder.create();
				String message = "Certificate error.";
				
				// Only the four listed primary errors get specific text; any other code keeps the
				// generic message.
				switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
					message =  "The certificate authority is not trusted.";
					break;
				case SslError.SSL_EXPIRED:
					message =  "The certificate has expired.";
					break;
				case SslError.SSL_IDMISMATCH:
					message =  "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_NOTYETVALID:
					message =  "The certificate is not yet valid.";
					break;
				}
				
				message += " Do you want to continue anyway?";
				dialog.setTitle("SSL Certificate Error");
				dialog.setMessage(message);
				
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("CHECK", "Button ok pressed");
						handler.proceed();
					}
				});
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("CHECK", "Button cancel pressed");
						handler.cancel();
						popup.dismiss();
					}
				});
				dialog.show();
			}
		});
		
		// Load url
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// runOnUiThread runs the load at once when already on the UI thread and posts it
				// otherwise.
				mWebViewContent.loadUrl(strWebUrl);
			}
		});
	}
	
	/*
	 * @@@@@@@@@@@ T H R E A D  I N B A C K G R O U N D @@@@@@@@@@@
	 */
	
	class CallWebServerGetBanner extends AsyncTask<String, Void, String>{
		public final String TAG = getClass().getSimpleName();
		JSONObject json_data;
		InputStream inputStream = null;
		StringBuilder stringBuilder = null;
		/**
		 * Loop guard; the read step clears it on both success and failure, so at most one request
		 * is made.
		 */
		boolean bRunning = true;
		String strPageName = "";

		public CallWebServerGetBanner(String strPageName){
			this.strPageName = strPageName;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			// Clearing the flag lets the loop exit if a cancellation arrives.
			bRunning = false;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				while (bRunning && !isCancelled()) {
					try {
						Consts.Log(TAG, "RUN GET DATA...");
						// Consts.getBannerUrl builds the feed URL from the context. A connection
						// failure leaves inputStream null, so the read step fails too and
						// stringBuilder stays null.
						URL url = new URL(Consts.getBannerUrl(mContext));
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
						conn.setDoOutput(true);
						conn.connect();
						inputStream = conn.getInputStream();
					} catch (Exception e) {
						// Failure here ends the loop, yet the read step below still runs once and
						// fails on the null stream.
						bRunning = false;
						Consts.Log("log_tag", "Error: " + e.toString());
					}

					try {
						// UTF-8 is named explicitly for the feed, while the click response reader
						// uses the platform default charset.
						BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
						String line = null;
						stringBuilder = new StringBuilder();
						// The first line is appended without a null check, so an empty body yields
						// the text null plus a newline; every line gets a trailing newline.
						stringBuilder.append(reader.readLine() + "\n");
						while ((line = reader.readLine()) != null) {
							stringBuilder.append(line + "\n");
						}
						inputStream.close();
						bRunning = false;
					} catch (Exception e) {
						bRunning = false;
						Consts.Log("log_tag", "Error: " + e.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				bRunning = false;
			}
			// Always returns null; the body reaches onPostExecute through the stringBuilder field
			// instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null builder means the connection or the stream failed. Anything read is
				// stored with the current time before parsing, which starts the refresh window
				// checked by loadAds even when Status is not "True".
				if (stringBuilder != null) {
					// PROCESS BANNER
					appPrefs.saveJsonData(stringBuilder.toString());
					appPrefs.saveDatetimeLoadData(dateFormat.format(new Date()));
					// Runs on the UI thread, which processData needs because it changes the view.
					processData(stringBuilder.toString(), strPageName);
				} else {
					Consts.Log(TAG, "ERROR BANNER SERVICE");
					
					// Failure mirrors the offline case in loadAds: a fixed fallback network name
					// is sent first, then onFailed.
					if(mBannerListener != null){
						mBannerListener.onOtherAds("admob");
						mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if(mBannerListener != null){
					mBannerListener.onOtherAds("admob");
					mBannerListener.onFailed("CONNECT TO SERVER ERROR PLEASE CHECK YOUR URL");
				}
			}
		}
	}
	
	/**
	 * Sends one click report for the banner shown and forwards the response body to onBannerClick.
	 */
	class CallWebServerClickBanner extends AsyncTask<String, Void, String> {
		private final String TAG = this.getClass().getSimpleName();
		InputStream inputStream = null;
		StringBuilder strResponseResult = null;
		boolean bRunning = true;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built before the request so that onPostExecute always has a builder; a failed
			// request delivers an empty string to onBannerClick.
			strResponseResult = new StringBuilder();
		}
		
		@Override
		protected void onCancelled() {
			bRunning = false;
		}
		 
		@Override
		protected String doInBackground(String... params) {
			try {
				while(bRunning && !isCancelled()){
					Consts.Log(TAG, getClickBannerUrl(params[0], params[1], params[2], params[3], params[4], params[5]));
					URL url = new URL(getClickBannerUrl(params[0], params[1], params[2], params[3], params[4], params[5]));
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setReadTimeout(Consts.READ_TIME_OUT);
					urlConnection.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
					urlConnection.setRequestProperty("Content-Type", "application/json");
					urlConnection.setDoOutput(false);
					urlConnection.connect();
					inputStream = urlConnection.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					String line = null;
					// Response lines are joined without separators.
					while ((line = reader.readLine()) != null) {
						strResponseResult.append(line);
					}
					inputStream.close();
					urlConnection.disconnect();
					// Cleared after one full read; an exception jumps to the catch, which also
					// ends the loop, so there is a single attempt.
					bRunning = false;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				bRunning = false;
			}
			return null;
		}
			 
		@Override
		protected void onPostExecute(String result) {
			try {
				Consts.Log(TAG, "RESULT CLICK BANNER: " + strResponseResult.toString());
				if(mBannerListener != null){
					mBannerListener.onBannerClick(strResponseResult.toString());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Downloads one image on a background thread, then sets it on the target view and stores it in
	 * DisplayAds.hCashImage on the UI thread.
	 */
	public class CallDownloadImage extends AsyncTask<String, Void, Boolean> {
		private final String TAG = this.getClass().getSimpleName();
		String strImageUrl = "";
		Bitmap bitmap = null;
		ImageView mIvBanner = null;
		boolean bRunning = true;
		/**
		 * Result returned to onPostExecute; it becomes true only after the stream was decoded and
		 * closed without an exception.
		 */
		boolean bProgressStatus = false;
		public CallDownloadImage(String strImageUrl, ImageView ivBanner){
			this.strImageUrl = strImageUrl;
			this.mIvBanner = ivBanner;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bProgressStatus = false;
		}
		 
		@Override
		protected Boolean doInBackground(String... params) {
	         try {
		         // Every path clears bRunning, so the download is tried once.
		         while(bRunning && !isCancelled()){
		        	try {
			    		Consts.Log(TAG, "DOWNLOAD IMAGE: "+strImageUrl);
			    		URL url = new URL(strImageUrl);
			    		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			    		connection.setDoInput(true);
			    		connection.connect();
			    		InputStream input = connection.getInputStream();
			    		bitmap = BitmapFactory.decodeStream(input);
			    		input.close();
			    		connection.disconnect();
			    		bProgressStatus = true;
			    		bRunning = false;
					} catch (IOException e) {
						e.printStackTrace();
						bProgressStatus = false;
						bRunning = false;
					} catch (Exception e){
						e.printStackTrace();
						bProgressStatus = false;
						bRunning = false;
					}
		         }
	         } catch (Exception ex) {
	             ex.printStackTrace();
	             bRunning = false;
	         }
	         return bProgressStatus;
	     }
		 
		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if(result){
					// The bitmap is set and cached only on success; after a failure the current
					// image stays in place and the failure is only logged.
					mIvBanner.setImageBitmap(bitmap);
		    		DisplayAds.hCashImage.put(strImageUrl, bitmap);
				}else{
					Consts.Log(TAG, TAG+" Download failed: "+strImageUrl);
				}
			} catch (Exception ex) {
				Consts.Log(TAG, TAG+" Download error: "+strImageUrl);
				ex.printStackTrace();
			}
		}
	}
	
	/*
	 * @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
	 */
		
	/**
	 * set listener
	 */
	public interface BannerAdsListener {
		/**
		 * Receives the raw Datarowbannersmall array text after banners are displayed.
		 */
		void onSuccess(String object);
		/**
		 * Receives a short error message; offline and fetch failures send it right after
		 * onOtherAds.
		 */
		void onFailed(String object);
		/**
		 * Receives the advertising name of a page served by another network, or a fixed fallback
		 * name when no feed could be loaded.
		 */
		void onOtherAds(String object);
		/**
		 * Receives the click-report response body, or an empty string when the report failed.
		 */
		void onBannerClick(String object);
	}
}
