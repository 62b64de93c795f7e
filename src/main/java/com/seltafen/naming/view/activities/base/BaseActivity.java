package com.seltafen.naming.view.activities.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Common base of every screen: each screen looks up its views in initComponents and handles its
 * own clicks in onClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected abstract void initComponents();
}
