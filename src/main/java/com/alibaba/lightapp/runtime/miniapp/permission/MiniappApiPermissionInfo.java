/*
 * The API permission file of one mini app (the JSON the container hands to MiniAppApiManagerImpl.put /
 * putJson): each permission level is a key holding a list of names, e.g. "JSAPI_List" the JS APIs the app
 * may call (TheOneAuthenticationProxyImpl reads it); a level may also hold objects (getObjectList, e.g. the
 * apps it may open). Cleared when the app's permissions are dropped.
 */
package com.alibaba.lightapp.runtime.miniapp.permission;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MiniappApiPermissionInfo {

    private JSONObject permission;

    public MiniappApiPermissionInfo(JSONObject permission) {
        this.permission = permission;
    }

    public boolean isHasPermissionFile() {
        return permission != null;
    }

    /** The names listed under the level, or null when the file has no such list. */
    public List<String> getApiLevelList(String level) {
        JSONObject current = permission;
        if (current == null) {
            return null;
        }
        Object value = current.get(level);
        if (!(value instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) value;
        List<String> list = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            Object item = array.get(i);
            if (item != null) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    /** The objects listed under the level (other items skipped), or null when the file has no such list. */
    public List<JSONObject> getObjectList(String level) {
        JSONObject current = permission;
        if (current == null || !(current.get(level) instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) current.get(level);
        List<JSONObject> list = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            Object item = array.get(i);
            if (item instanceof JSONObject) {
                list.add((JSONObject) item);
            }
        }
        return list;
    }

    public void clear() {
        permission = null;
    }
}
