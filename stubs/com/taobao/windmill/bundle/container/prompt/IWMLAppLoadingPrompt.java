/*
 * Stand-in for the maker's Windmill mini-app runtime: the loading screen shown while a mini app
 * starts; the app's prompt factory makes it.
 */
package com.taobao.windmill.bundle.container.prompt;

import android.view.View;

import com.taobao.windmill.bundle.container.core.AppCodeModel;

public interface IWMLAppLoadingPrompt {

    enum LoadingType {
        CLOSE_BY_DEV, CLOSE_BY_RENDER
    }

    View getView();

    void show(AppCodeModel appCode);

    void update(String appName, String appLogo);

    void hide();

    void onRenderSuccess();

    void setMode(LoadingType type);
}
