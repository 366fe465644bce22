/*
 * Shows one web page as a dialog over the calling screen: onCreate reads the "url" extra and embeds a
 * runtime web-view fragment for it in a framed container, with a close button (R.id.dialog_close_button,
 * which the page may hide through the notification plug-in). Lifecycle, results and back presses go to
 * the fragment; the dialog fades out when it finishes.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment;
import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.webview.RimetWebView;

import org.json.JSONObject;

public class WebViewDialogActivity extends WebViewBaseActivity implements IFragmentCallback {

    private BaseRuntimeFragment mFragment;
    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mUrl = getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_dialog);
        findViewById(R.id.dialog_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebViewModel model = new WebViewModel();
        model.setUrl(mUrl);
        mFragment = RuntimeWebViewFragment.newInstance(model);
        mFragment.setFragmentCallback(this);
        mFragment.preLoad(this);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().add(R.id.webview_container, mFragment).commit();
        fragmentManager.executePendingTransactions();
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragment.handleNavResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mFragment.handleNavPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFragment.handleActivityOnDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragment.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!mFragment.handleBackPressed()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public INuvaContext getNuvaContext() {
        return null;
    }

    /** The dialog has no action bar to update. */
    @Override
    public void updateActionBarByUrl(String url) {
    }

    /** The dialog has no menu to show. */
    @Override
    public void setMenuShow(boolean show) {
    }

    @Override
    public void onPageStatusChanged(String navId, String event, int status, JSONObject data) {
    }

    @Override
    public void onTabPageStatusChanged(String navId, String event, int status, JSONObject data) {
    }

    /** The fragment keeps its web view; the dialog needs no handle on it. */
    @Override
    public void onWebViewInit(RimetWebView webView) {
    }
}
