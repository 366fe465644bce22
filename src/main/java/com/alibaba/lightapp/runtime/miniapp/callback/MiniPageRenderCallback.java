/*
 * Told by a Weex-rendered mini-app page (WeexPageImpl) how its rendering goes: the root view is
 * created, the first render or a refresh finished with the rendered size, rendering failed with an
 * error code, or the page is about to be reloaded.
 */
package com.alibaba.lightapp.runtime.miniapp.callback;

import android.view.View;

public interface MiniPageRenderCallback {
    void onViewCreated(View view);

    void onRenderSuccess(int width, int height);

    void onRefreshSuccess(int width, int height);

    void onException(String errCode, String errMsg);

    void applyReload();
}
