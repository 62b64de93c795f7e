/*
 * Holds one page config entry: six String values plus a map of PageBannerInfo by String key, all
 * stored as given.
 */
package com.sollemex.bannersdk;

import java.util.HashMap;

public class PageConfigInfo {
	public String strAdsOs;
	public String strAdsPackage;
	public String strAdsName;
	public String strAdsNumber;
	public String strAdsShow;
	public String strAdvertisingName;
	public HashMap<String, PageBannerInfo> hPageBanner;
	
	public PageConfigInfo(String strAdsOs, String strAdsPackage, String strAdsName, 
			String strAdsNumber, String strAdsShow, String strAdvertisingName, 
			HashMap<String, PageBannerInfo> hPageBanner){
		this.strAdsOs = strAdsOs;
		this.strAdsPackage = strAdsPackage;
		this.strAdsName = strAdsName;
		this.strAdsNumber = strAdsNumber;
		this.strAdsShow = strAdsShow;
		this.strAdvertisingName = strAdvertisingName;
		// The map is kept by reference, so later changes the caller makes to it show through this
		// object.
		this.hPageBanner = hPageBanner;
	}
}
