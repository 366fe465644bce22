/*
 * Stand-in for the wealth card container's page config (com.belrovia): the page event-bus id and
 * the template plug-in factory a container page hands to its cards.
 */
package com.belrovia.wealth.home.cardcontainer.api;

import com.alipay.android.app.template.FBPluginFactory;

public interface IContainerConfig {
    String getPageEventId();

    FBPluginFactory getFBPluginFactory();
}
