/*
 * Stand-in for AddToHomePagePoint of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulax.integration.base.points;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AddToHomePagePoint extends Extension {
    void addToHome(String appId);

    boolean homePageContainsAppId(String appId);

    boolean canAddToHomePage(String appId);

    boolean removeFromHome(String appId);
}
