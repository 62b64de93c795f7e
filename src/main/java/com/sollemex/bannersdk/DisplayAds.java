package com.sollemex.bannersdk;

import android.graphics.Bitmap;

import java.util.HashMap;

public class DisplayAds {
	// Image catch shared by every banner: image url -> bitmap
	public static HashMap<String, Bitmap> hCashImage = new HashMap<String, Bitmap>();
}
