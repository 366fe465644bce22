/*
 * Variant of the common web view activity used without login. It swaps in a file chooser delegate
 * for that case, can hide the toolbar when the intent asks, and reports -1 as its permissions
 * delay.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.lightapp.runtime.activity.delegate.FileChooserDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.NavBarDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.NoLoginFileChooserDelegate;

import taurus.Logger3;

public class NoLoginCommonWebViewActivity extends CommonWebViewActivity {

    private static final String KEY_ENABLE_TOOLBAR = "enable_toolbar";

    /**
     * The activity parameter is ignored; the delegate is always built with this activity.
     */
    @Override
    protected FileChooserDelegate getFileChooserDelegate(Activity activity) {
        return new NoLoginFileChooserDelegate(this);
    }

    /**
     * The toolbar stays unless the intent passes enable_toolbar as false; a missing extra defaults
     * to true. Any exception while reading the intent is logged, and the default delegate is used.
     */
    @Override
    protected NavBarDelegate createNavBarDelegate() {
        try {
            Intent intent = getIntent();
            if (intent != null && !intent.getBooleanExtra(KEY_ENABLE_TOOLBAR, true)) {
                return new NoToolbarDelegate(this);
            }
        } catch (Exception e) {
            Logger3.log("lightapp", "nologin", "create Navbar delegate for NoLogin exception: " + e.getMessage());
        }
        return super.createNavBarDelegate();
    }

    @Override
    public long getNecessaryPermissionsDelayMillis() {
        return -1;
    }

    /**
     * Keeps the action bar hidden by passing false to super whatever visibility is requested.
     */
    static class NoToolbarDelegate extends NavBarDelegate {
        public NoToolbarDelegate(Activity context) {
            super(context);
        }

        @Override
        public void setActionBarVisibilty(boolean visibility) {
            super.setActionBarVisibilty(false);
        }
    }
}
