/*
 * Declares the same page contract as BaseRuntimeFragment, but on the androidx Fragment class so
 * androidx hosts can hold runtime pages. Unlike that class it has no freeContext hook.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.lightapp.runtime.activity.IFragmentCallback;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

public abstract class BaseRuntimeFragmentV4 extends Fragment {
  public abstract String getNavId();
  public abstract void setNavId(String navId);
  public abstract void setFragmentCallback(IFragmentCallback callback);
  public abstract String getUrl();
  public abstract String getTitle();;
  public abstract void preLoad(Context context);
  public abstract void dispatchEvent(String eventType, JSONObject jsonObject);
  public abstract ViewGroup getRootView();
  /**
   * Returns null unless a subclass overrides it, so callers must check the result before touching
   * the web view.
   */
  public WebView getCurrentWebView(){return null;}
  public abstract ViewGroup getCurrentWebViewFrame();
  public abstract boolean handleGoBack();
  public abstract boolean webviewCanGoBack();

  public abstract boolean handleBackPressed();
  public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);
  public abstract boolean handleKeyDown(int keyCode, KeyEvent event);
  public abstract void handleActivityOnPause();
  public abstract void handleActivityOnDestroy();
  public abstract void handleRightClickForShare(Bundle bundle);

  public abstract void handleNavPause();

  public abstract void handleNavResume();
}
