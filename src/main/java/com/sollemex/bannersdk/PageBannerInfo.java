/*
 * Plain holder for one page banner's values, all Strings, which the constructor stores exactly as
 * given with no parsing or checks.
 */
package com.sollemex.bannersdk;

public class PageBannerInfo {
	public String strAppBannerId;
	public String strAppBannerName;
	public String strLinkType;
	public String strMultiLink;
	public String strMultiLinkSendImeiPackageOsActive;
	public String strMultiLinkTimeSkip;
	public String strMultiLinkUrlBrowser;
	public String strMultiLinkVdoPoster;
	public String strMultiLinkId;
	
	/**
	 * Nine String parameters in field order; a swapped pair still compiles, so callers must match
	 * this order.
	 */
	public PageBannerInfo(String strAppBannerId, String strAppBannerName, String strLinkType, 
			String strMultiLink, String strMultiLinkSendImeiPackageOsActive, String strMultiLinkTimeSkip, 
			String strMultiLinkUrlBrowser, String strMultiLinkVdoPoster, String strMultiLinkId){
		this.strAppBannerId = strAppBannerId;
		this.strAppBannerName = strAppBannerName;
		this.strLinkType = strLinkType;
		this.strMultiLink = strMultiLink;
		this.strMultiLinkSendImeiPackageOsActive = strMultiLinkSendImeiPackageOsActive;
		this.strMultiLinkTimeSkip = strMultiLinkTimeSkip;
		this.strMultiLinkUrlBrowser = strMultiLinkUrlBrowser;
		this.strMultiLinkVdoPoster = strMultiLinkVdoPoster;
		this.strMultiLinkId = strMultiLinkId;
	}
}
