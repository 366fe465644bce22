/*
 * Stand-in for InsideMenuPopUpTipsPoint of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulax.integration.base.points;

import android.content.Context;
import android.view.View;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface InsideMenuPopUpTipsPoint extends Extension {
    void onShowPopUpTips(View menuView, String appId, Context context);
}
