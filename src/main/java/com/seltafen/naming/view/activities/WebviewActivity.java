/*
 * Shows a web page whose title and URL come from the intent extras "name" and "link", with a share
 * button that sends both as plain text. startWebView installs a WebViewClient that hands Play
 * Store and YouTube links to other apps and keeps all other navigation inside the view. The same
 * client asks the user whether to continue after an SSL certificate error. Extras must be read
 * before initComponents, which compares the title with the privacy title to decide whether to hide
 * the share icon.
 */
package com.seltafen.naming.view.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltafen.naming.R;
import com.seltafen.naming.commonclass.AppPreference;
import com.seltafen.naming.commonclass.BannerShow;
import com.seltafen.naming.view.activities.base.BaseActivity;

public class WebviewActivity extends BaseActivity {
    private WebView mWebView;

    private String link = "";
    ImageView imgBack, imgShare;
    TextView tvNameTiTle;
    private String strName = "";
    private AppPreference mAppPreference;
    BannerShow bannerShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        mAppPreference = new AppPreference(this);
        bannerShow = new BannerShow(this,mAppPreference.getUDID());
        bannerShow.getShowBannerSmall();

        if (getIntent().getExtras() != null) {
            strName = getIntent().getStringExtra("name");
            link = getIntent().getStringExtra("link");
        }

        Log.e("link", "" + link);

//find Components
        initComponents();

        tvNameTiTle.setText(strName);
        startWebView(link);

    }

    @Override
    protected void initComponents() {
        //find Components
        mWebView = findViewById(R.id.webview);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        imgShare = findViewById(R.id.imgShare);
        imgShare.setOnClickListener(this);
        tvNameTiTle = findViewById(R.id.tvNameTiTle);
        // Selecting the title lets it scroll when the layout styles it as a marquee.
        tvNameTiTle.setSelected(true);

        // Privacy pages, which SettingActivity opens with this exact title, get no share icon;
        // INVISIBLE keeps the icon's space in the layout.
        if (strName.equals(getString(R.string.title_privacy))) {
            imgShare.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            finish();
        } else if (v.getId() == R.id.imgShare) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, strName + " " + link + "\n" + getResources().getString(R.string.text_share_hashtag));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share"));
        }
    }

    private void startWebView(String url) {
        mWebView.setWebViewClient(new WebViewClient() {
            //Play Store and YouTube links open in an external app, others stay in the webview
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Matches on a substring anywhere in the URL, so any link containing either
                    // host text goes out. Returning true stops the WebView from loading it.
                    if (url.contains("play.google.com") || url.contains("youtube.com")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // If no app can open the link, the exception lands here, and the false below
                    // lets the WebView load the link itself.
                    e.printStackTrace();
                }
                // Returning false lets the WebView load every other URL in place.
                return false;
            }

            public void onLoadResource(WebView view, String url) {

            }

            // The page waits on the handler until the user picks a button: OK calls proceed to
            // keep loading, and Cancel calls cancel to stop.
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.e("TAG", "onReceivedSslError");
                final AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
                AlertDialog alertDialog = builder.create();

                String message = "Certificate error.";
                // Only the primary error chooses the message; any other code keeps the generic
                // text.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                }
                message += " Do you want to continue anyway?";

                alertDialog.setTitle("SSL Certificate Error");
                alertDialog.setMessage(message);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("CHECK", "Button ok pressed");
                        handler.proceed();
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("CHECK", "Button cancel pressed");
                        handler.cancel();
                    }
                });
                alertDialog.show();
            }

            public void onPageFinished(WebView view, String url) {

            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // Built-in zoom enables pinch zoom, while setDisplayZoomControls(false) below hides the
        // on-screen buttons.
        mWebView.getSettings().setBuiltInZoomControls(true);
        // The mixed content setting exists only from API 21. NEVER_ALLOW blocks HTTP resources on
        // an HTTPS page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.getSettings().setDisplayZoomControls(false);

        mWebView.loadUrl(url);
    }
}
