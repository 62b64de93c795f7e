// Stand-in for the maker's settings SDK, which no registry serves: the "about" dialog,
// the store rating page of this app and the maker's notice page.
package com.sollemex.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

public class SettingSDK {

    private static final String NOTICE_URL = "https://www.app-vendor.example/mobileweb/notice/";

    private final Context mContext;

    public SettingSDK(Context context) {
        mContext = context;
    }

    /**
     * Shows a dialog with the given title and the text at textSizeSp (sp).
     */
    public void setAbout(String text, int textSizeSp, String title) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                mContext.getResources().getDisplayMetrics());

        TextView tvMessage = new TextView(mContext);
        tvMessage.setText(text);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tvMessage.setPadding(pad, pad, pad, pad);

        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(tvMessage);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setView(scrollView);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Opens this app's store page; the web page when no store app is installed.
     */
    public void setRating() {
        String packageName = mContext.getPackageName();
        try {
            startView("market://details?id=" + packageName);
        } catch (ActivityNotFoundException ex) {
            try {
                startView("https://play.google.com/store/apps/details?id=" + packageName);
            } catch (ActivityNotFoundException ignored) {
                // no browser either
            }
        }
    }

    /**
     * Opens the maker's notice page.
     */
    public void setPublic() {
        try {
            startView(NOTICE_URL);
        } catch (ActivityNotFoundException ignored) {
            // no browser
        }
    }

    private void startView(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
