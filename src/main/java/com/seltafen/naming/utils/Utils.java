package com.seltafen.naming.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.seltafen.naming.commonclass.AppPreference;

import java.util.UUID;

public class Utils {

    /**
     * The versionName of this app, e.g. "1.5"; "" if the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The device id kept in AppPreference. The first call makes a random UUID and saves it, so
     * every later call returns the same id. Synchronized so two threads cannot make two ids.
     */
    public static synchronized String getUUID(Context context) {
        AppPreference appPreference = new AppPreference(context);
        if (appPreference.getUDID().equals("")) {
            appPreference.saveUDID(UUID.randomUUID().toString());
        }
        return appPreference.getUDID();
    }
}
