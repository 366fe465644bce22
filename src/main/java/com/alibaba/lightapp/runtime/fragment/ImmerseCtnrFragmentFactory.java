/*
 * Builds the contents of an immersive container: a mini-app fragment through RVMain, a web view
 * fragment, or a Flutter container. For mini apps, the app id, start params and scene params all
 * come from the URL and extras. A gray switch decides whether MiniappRuntime must first accept the
 * URL before the fragment is created.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.integration.RVMain;
import com.alibaba.lightapp.runtime.immerse.IImmerseContainer;
import com.alibaba.lightapp.runtime.immerse.ImmerseCtnrUtils;
import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigatorUtil;
import com.alibaba.lightapp.runtime.util.GrayUtil;

public class ImmerseCtnrFragmentFactory implements IImmerseCtnrFactory {

    @Override
    public void miniAppFactory(final Context context, String url, Bundle extras, final createCallback callback) {
        final String appid = ImmerseCtnrUtils.getAppIdFromUrl(url);
        final Bundle startParams = ImmerseCtnrUtils.genMiniAppStartParams(url, extras);
        final Bundle sceneParams = ImmerseCtnrUtils.genMiniAppSceneParams(url, extras);
        // With the switch on, the start params are marked for the panel target and their url is
        // replaced by the one in extras, or an empty string when extras is null.
        if (GrayUtil.checkAppAuthPageReleaseOpen()) {
            if (startParams != null) {
                startParams.putString("target", "panel");
                startParams.putString("url", extras != null ? extras.getString("url", "") : "");
            }

            MiniappRuntime.getInstance().handleMiniAppUrl(context, url, startParams, new MiniappRuntime.HandleMiniAppCallback() {
                @Override
                public void openMiniResult(MiniappRuntime.OpenMiniResult result) {
                    // Only status 200 counts as success; a null result or any other status takes
                    // the failure branch.
                    if (result != null && result.openStatus == 200) {
                        RVMain.createFragment(context, appid, startParams, sceneParams, new RVMain.Callback() {
                            @Override
                            public void onFragmentCreate(Fragment fragment) {
                                if (callback != null) {
                                    callback.onFragmentCreate(fragment);
                                }
                            }
                        });
                    } else {
                        // A null fragment tells the caller that no mini app will appear.
                        if (callback != null) {
                            callback.onFragmentCreate(null);
                        }
                        if (result != null) {
                            final String fallbackUrl = result.fallbackUrl;
                            // The fallback is used only when both extras and a non-empty
                            // fallbackUrl exist; extras is changed in place before being passed
                            // on.
                            if (extras != null && !TextUtils.isEmpty(fallbackUrl)) {
                                // Opening failed: show the fallback page as a web page instead
                                extras.putString("url", fallbackUrl);
                                RuntimeNavigatorUtil.openWebPage(context, extras);
                            }
                        }
                    }
                }
            });
        } else {
            // With the switch off, the fragment is created directly with no open check and no
            // fallback.
            RVMain.createFragment(context, appid, startParams, sceneParams, new RVMain.Callback() {
                @Override
                public void onFragmentCreate(Fragment fragment) {
                    callback.onFragmentCreate(fragment);
                }
            });
        }
    }

    @Override
    public ImmerseWebViewFragment webviewFactory(WebViewModel webViewModel) {
        return ImmerseWebViewFragment.newInstance(webViewModel);
    }

    @Override
    public IImmerseContainer flutterFactory(Context context, String app) {
        return ImmerseFlutterDelegate.newInstance(context, app);
    }
}
