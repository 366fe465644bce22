/*
 * The runtime plugin registered under the JS API namespace "biz.contact". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "biz.contact.<action> is invalid" through PluginManager. parseStaffIdList reads the staff (user) ids a
 * page passes as a JSON array (the mini-app open-data plug-in uses it).
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.lightapp.runtime.Plugin;

import java.util.ArrayList;
import java.util.List;

public class Contact extends Plugin {

    /** The non-empty ids of the array, as text; an empty list for null. */
    public static List<String> parseStaffIdList(JSONArray array) {
        List<String> ids = new ArrayList<>();
        if (array == null) {
            return ids;
        }
        for (int i = 0; i < array.size(); i++) {
            Object item = array.get(i);
            String id = item == null ? null : String.valueOf(item);
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        }
        return ids;
    }
}
