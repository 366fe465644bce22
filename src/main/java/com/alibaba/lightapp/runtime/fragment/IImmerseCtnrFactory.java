/*
 * Builds the page shown in a half-screen (immersive) container for each kind of app: a mini-app
 * fragment (handed over asynchronously once the mini app is opened), a web view fragment for a
 * web page model, and a Flutter container.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.lightapp.runtime.immerse.IImmerseContainer;
import com.alibaba.lightapp.runtime.model.WebViewModel;

public interface IImmerseCtnrFactory {

    interface createCallback {
        void onFragmentCreate(Fragment fragment);
    }

    void miniAppFactory(Context context, String url, Bundle extras, createCallback callback);

    ImmerseWebViewFragment webviewFactory(WebViewModel webViewModel);

    IImmerseContainer flutterFactory(Context context, String app);
}
