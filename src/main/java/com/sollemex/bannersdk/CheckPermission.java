package com.sollemex.bannersdk;

import android.os.Build;

public class CheckPermission {
	
	/**
	 * Android 6.0 (M) or newer
	 * @return
	 */
	public static boolean isAndroidM(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
