/*
 * Stand-in for the VPN/sandbox SDK's single sign-on parser (com.garsadex.sdk, a device-management
 * SDK that no registry serves): turns an SSO string, a JSON array of objects, into its entries; an
 * empty or malformed string, or an element that is no object, gives no entry.
 */
package com.garsadex.sdk.sso.Garsadex_o;

import android.text.TextUtils;

import com.garsadex.sdk.sso.Garsadex_m.Garsadex_c;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Garsadex_d {

    private Garsadex_d() {
    }

    public static ArrayList<Garsadex_c> Garsadex_a(String ssoInfo) {
        ArrayList<Garsadex_c> entries = new ArrayList<>();
        if (TextUtils.isEmpty(ssoInfo)) {
            return entries;
        }
        try {
            JSONArray array = new JSONArray(ssoInfo);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                Map<String, String> values = new LinkedHashMap<>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    values.put(key, object.optString(key));
                }
                entries.add(new Garsadex_c(values));
            }
        } catch (JSONException e) {
            entries.clear();
        }
        return entries;
    }
}
