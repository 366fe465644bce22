/*
 * Declares what a runtime page fragment on the platform Fragment class must provide to its host:
 * nav id and callback wiring, URL and title, preloading, events pushed into the page, and its view
 * roots. The host forwards back presses, key events, activity results, activity pause and destroy,
 * share clicks and nav pause or resume through the handle methods.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.lightapp.runtime.activity.IFragmentCallback;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

public abstract class BaseRuntimeFragment extends Fragment {
  
  public abstract String getNavId();
  public abstract void setNavId(String navId);
  public abstract void setFragmentCallback(IFragmentCallback callback);
  public abstract String getUrl();
  public abstract String getTitle();;
  public abstract void preLoad(Context context);
  public abstract void dispatchEvent(String eventType, JSONObject jsonObject);
  public abstract ViewGroup getRootView();
  /**
   * Returns null unless a subclass overrides it, so callers must check the result before using it.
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

  /**
   * Does nothing unless a subclass overrides it.
   */
  public void freeContext(){}
}
