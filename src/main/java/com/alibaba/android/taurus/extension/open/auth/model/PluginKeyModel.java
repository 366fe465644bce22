/*
 * The access key of an extension plugin: the plugin's id (bundle id), its key, and the hosts its
 * pages are served from (used to find the plugin of a page).
 */
package com.alibaba.android.taurus.extension.open.auth.model;

import java.util.List;

public class PluginKeyModel {

    public String id;
    public String key;
    public List<String> hosts;
}
