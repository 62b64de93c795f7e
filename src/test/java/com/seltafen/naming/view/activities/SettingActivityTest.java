/*
 * Checks SettingActivity as reached from MainActivity's setting button: the version label, the
 * hidden notice button, the push switch kept in AppPreference, the About dialog and the pages the
 * link buttons open. open starts MainActivity, clicks its setting icon and builds SettingActivity
 * from the intent that click produced, so the screen receives the same extras it gets in the app.
 * image reports which drawable resource the push switch shows, and click taps a view and returns
 * the next started intent.
 */
package com.seltafen.naming.view.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltafen.naming.R;
import com.seltafen.naming.commonclass.AppPreference;
import com.seltafen.naming.commonclass.Consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgSetting).performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static int image(SettingActivity a) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which tells
        // switch_on and switch_off apart.
        return shadowOf(((ImageView) a.findViewById(R.id.IvSwitchPus)).getDrawable()).getCreatedFromResId();
    }

    private static Intent click(SettingActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsVersionHidesNoticeAndBackFinishes() {
        SettingActivity a = open();
        assertEquals("版本 1.0", ((TextView) a.findViewById(R.id.mTvVersion)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btnNotic).getVisibility());
        a.findViewById(R.id.imgBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pushSwitchFlipsSavesAndChangesImage() {
        SettingActivity a = open();
        // In a fresh test the switch starts on.
        assertEquals(R.drawable.switch_on, image(a));
        a.findViewById(R.id.IvSwitchPus).performClick();
        assertFalse(new AppPreference(a).getStatusPushNoticfication());
        assertEquals(R.drawable.switch_off, image(a));
        // A newly opened screen reads the saved off state, which shows the state is stored and not
        // only held in the view.
        assertEquals(R.drawable.switch_off, image(open()));
        a.findViewById(R.id.IvSwitchPus).performClick();
        assertTrue(new AppPreference(a).getStatusPushNoticfication());
        assertEquals(R.drawable.switch_on, image(a));
    }

    @Test
    public void aboutShowsDialogWithTitleAndText() {
        SettingActivity a = open();
        a.findViewById(R.id.btnAbout).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("關於我們", shadowOf(d).getTitle().toString());
        // The dialog's view is a ScrollView whose first child is the text.
        TextView text = (TextView) ((ScrollView) shadowOf(d).getView()).getChildAt(0);
        assertEquals(a.getString(R.string.strAbout), text.getText().toString());
        // Expected size is 22 sp converted to pixels with the screen's display metrics, compared
        // within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                a.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
    }

    @Test
    public void rateMakerAppsAndPrivacyOpenTheirPages() {
        SettingActivity a = open();
        Intent rate = click(a, R.id.btnAppRate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate uses the market scheme with this package id.
        assertEquals("market://details?id=com.seltafen.naming", rate.getDataString());
        assertEquals(a.getString(R.string.link_app_sollemex_url), click(a, R.id.btnAppSollemex).getDataString());
        // Privacy opens the in-app WebviewActivity with the privacy title as name and
        // Consts.urlPovicy as link.
        Intent privacy = click(a, R.id.btnPovicy);
        assertEquals(WebviewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(a.getString(R.string.title_privacy), privacy.getStringExtra("name"));
        assertEquals(Consts.urlPovicy, privacy.getStringExtra("link"));
    }
}
