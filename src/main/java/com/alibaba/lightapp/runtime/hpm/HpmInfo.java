/*
 * One HPM (offline web package) entry of an app as pushed in the HPM config: the app id, the
 * package version and its extend info (the entry page under "home", ...). Entries compare by
 * version, so a newer test or beta package can replace the formal one.
 */
package com.alibaba.lightapp.runtime.hpm;

import com.alibaba.ariver.resource.api.models.AppModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HpmInfo implements Comparable<HpmInfo> {
    public String appId;
    public String version;
    public JSONObject extend_info;

    public HpmInfo() {
    }

    public HpmInfo(JSONObject obj) {
        if (obj == null) {
            return;
        }
        appId = obj.optString("appId", obj.optString("app_id", null));
        version = obj.optString("version", null);
        extend_info = obj.optJSONObject("extend_info");
        if (extend_info == null) {
            extend_info = new JSONObject();
        }
    }

    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", appId);
            object.put("version", version);
            object.put("extend_info", extend_info != null ? extend_info : new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Dotted versions compare part by part as numbers ("1.10" is newer than "1.9"); a missing
     * version is the oldest.
     */
    @Override
    public int compareTo(HpmInfo other) {
        return AppModel.compareVersion(version, other != null ? other.version : null);
    }
}
