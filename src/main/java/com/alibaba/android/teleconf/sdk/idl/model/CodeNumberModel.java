/*
 * Holds one code number entry with a media id, title and jump URL. It is set either through decode
 * or from a flat JSON object keyed by num_media_id, num_title and num_jump_url. toJsonStr writes
 * the same three keys that fromJsonStr reads, which lets CmNumberModel nest entries as JSON
 * strings.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.Decodable;
import taurus.Logger;

/**
 * 云电话--codeNumber
 *
 */
public final class CodeNumberModel implements Decodable {

    public static final String TAG = "CodeNumberModel";

    private static final String KEY_MEDIA_ID = "num_media_id";        // Key
    private static final String KEY_TITLE = "num_title";              // Key
    private static final String KEY_JUMP_URL = "num_jump_url";        // Key

    @FieldId(1)
    public String mediaId;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public String jumpUrl;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                this.mediaId = (String) o;
                break;
            case 2:
                this.title = (String) o;
                break;
            case 3:
                this.jumpUrl = (String) o;
                break;
            default:
                break;
        }
    }

    /**
     * Updates this instance and returns it. optString gives an empty string for a missing key, so
     * a JSON object without num_title sets title to "" rather than null. A parse failure is logged
     * and leaves all three fields untouched.
     */
    public CodeNumberModel fromJsonStr(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                mediaId = json.optString(KEY_MEDIA_ID);
                title = json.optString(KEY_TITLE);
                jumpUrl = json.optString(KEY_JUMP_URL);
            } catch (JSONException e) {
                Logger.error(TAG, e);
            }
        }
        return this;
    }

    /**
     * JSONObject.put drops a null field. For example, a model with only mediaId set writes just
     * num_media_id, and after fromJsonStr its title and jumpUrl read back as empty strings.
     */
    public String toJsonStr() {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_MEDIA_ID, mediaId);
            json.put(KEY_TITLE, title);
            json.put(KEY_JUMP_URL, jumpUrl);
            return json.toString();
        } catch (JSONException e) {
            Logger.error(TAG, e);
        }
        return null;
    }

}
