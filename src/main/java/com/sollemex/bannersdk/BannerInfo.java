/*
 * Holds one banner as plain strings in two groups, the small banner fields and the page banner
 * fields. The constructor takes all eighteen values and stores each as given, with no parsing or
 * checks, so any field may be null and every value, including any that holds a number, stays a
 * String for the reader to convert.
 */
package com.sollemex.bannersdk;

public class BannerInfo {
	// Banner small (Datarowbannersmall)
	public String strUrlScheme;
	public String strAppUrlGoogleAndAppStore;
	public String strPackageAndBundleId;
	public String strAppBannerId;
	public String strAppAdsPackage;
	public String strAppBannerCountry;
	public String strAppBannerOs;
	public String strAppUrlBanner;
	public String strAppIconUrl;
	public String strAppBannerName;
	public String strAppUrlOpenBrowser;
	public String strAppReserved;
	
	// Page banner (Datarowpagebanner)
	public String strAdsLinkType;
	public String strAdsMultiLink;
	public String strAdsMultiLinkTimeSkip;
	public String strAdsUrlBrowser;
	public String strAdsVdoPoster;
	public String strAdsMultiLinkId;
	
	/**
	 * Eighteen parameters of the same type, twelve small-banner values then six page-banner
	 * values: a swapped pair still compiles and runs, so callers must keep this exact order.
	 */
	public BannerInfo(String strUrlScheme, String strAppUrlGoogleAndAppStore, String strPackageAndBundleId, 
			String strAppBannerId, String strAppAdsPackage, String strAppBannerCountry, 
			String strAppBannerOs, String strAppUrlBanner, String strAppIconUrl, 
			String strAppBannerName, String strAppUrlOpenBrowser, String strAppReserved, 
			String strAdsLinkType, String strAdsMultiLink, String strAdsMultiLinkTimeSkip, 
			String strAdsUrlBrowser, String strAdsVdoPoster, String strAdsMultiLinkId){
		this.strUrlScheme = strUrlScheme;
		this.strAppUrlGoogleAndAppStore = strAppUrlGoogleAndAppStore;
		this.strPackageAndBundleId = strPackageAndBundleId;
		this.strAppBannerId = strAppBannerId;
		this.strAppAdsPackage = strAppAdsPackage;
		this.strAppBannerCountry = strAppBannerCountry;
		this.strAppBannerOs = strAppBannerOs;
		this.strAppUrlBanner = strAppUrlBanner;
		this.strAppIconUrl = strAppIconUrl;
		this.strAppBannerName = strAppBannerName;
		this.strAppUrlOpenBrowser = strAppUrlOpenBrowser;
		this.strAppReserved = strAppReserved;
		this.strAdsLinkType = strAdsLinkType;
		this.strAdsMultiLink = strAdsMultiLink;
		this.strAdsMultiLinkTimeSkip = strAdsMultiLinkTimeSkip;
		this.strAdsUrlBrowser = strAdsUrlBrowser;
		this.strAdsVdoPoster = strAdsVdoPoster;
		this.strAdsMultiLinkId = strAdsMultiLinkId;
	}
}
