/*
 * Base of the app's activities. A screen that answers true from needFontScale follows the font
 * size the user chose in the display settings; the others keep the resources' own scale.
 * getPageName names the screen in usage tracking: mPageName once a screen sets it, else the
 * activity's class name.
 */
package com.alibaba.dinggov.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import taurus.FontScaleHelper;

public class BaseActivity extends AppCompatActivity {

    protected String mPageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, so the views the subclass inflates already see the scale.
        if (needFontScale()) {
            FontScaleHelper.applyFontScale(this);
        }
        super.onCreate(savedInstanceState);
    }

    public String getPageName() {
        return mPageName != null ? mPageName : getClass().getSimpleName();
    }

    /** Whether this screen follows the user's font size setting. */
    protected boolean needFontScale() {
        return false;
    }
}
