/*
 * One JS API of the permission table: its server id, its name ("service.action") and its
 * permission level (0 open to every page; higher levels need a signed config or a session).
 * Read from the jsapi config that the server hands down.
 */
package com.alibaba.lightapp.runtime.permission;

import org.json.JSONObject;

public class JsapiModel {

    public long id;
    public String name;
    public int level;

    public static JsapiModel fromJson(JSONObject json) {
        JsapiModel model = new JsapiModel();
        model.id = json.optLong("id");
        model.name = json.optString("name", null);
        model.level = json.optInt("level");
        return model;
    }
}
