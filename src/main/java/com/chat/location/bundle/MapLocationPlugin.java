/*
 * Registers MapLocationExtension's behaviour unchanged as a plugin, under the same id as its
 * extension, in group BUNDLE_ID.
 */
package com.chat.location.bundle;

import static com.chat.location.bundle.LocationBundleApplication.BUNDLE_ID;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "dingding_qzt_map_extension",
        groups = {BUNDLE_ID})
public class MapLocationPlugin extends MapLocationExtension {
}
