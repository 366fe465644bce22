/*
 * Registers LocationAmapExtension unchanged as a plugin with its own id in group BUNDLE_ID.
 */
package com.chat.location.bundle;

import static com.chat.location.bundle.LocationBundleApplication.BUNDLE_ID;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "dingding_qzt_location_extension",
        groups = {BUNDLE_ID})
public class LocationExtensionRegistration extends LocationAmapExtension {
}
