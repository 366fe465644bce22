/*
 * Holds the top section of a card, with a title, a content text, an icon string and a button
 * model. It is filled by field id through decode, or read from and written to JSON text, with the
 * button nested as its own JSON string.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.IdlDecodable;
import taurus.Logger6;

public final class CallManageCardTopModel implements IdlDecodable {
    
    public static final String TAG = "CallManageCardTopModel";
    
    /**
     * The content field is stored under top_msg, and toJsonStr and fromJsonStr must keep using the
     * same key names.
     */
    private static final String KEY_TOP_TITLE = "top_title";
    private static final String KEY_TOP_CONTENT = "top_msg";
    private static final String KEY_TOP_ICON    = "top_icon";
    private static final String KEY_TOP_BTN     = "top_btn";
    
    @FieldId(1)
    public String title;
    @FieldId(2)
    public String content;
    @FieldId(3)
    public String icon;
    @FieldId(4)
    public CallManageBtnModel btnModel;
    
    @Override
    public void decode(int i, Object o) {
        switch(i) {
            case 1:
                title = (String) o;
                break;
            case 2:
                content = (String) o;
                break;
            case 3:
                icon = (String) o;
                break;
            case 4:
                btnModel = (CallManageBtnModel) o;
                break;
        }        
    }
    
    public CallManageCardTopModel fromJsonStr(String jsonStr) {
        // Empty or null text returns the object untouched; invalid JSON is logged and also leaves
        // every field as it was.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // Missing keys become empty strings rather than null.
                title = jsonObj.optString(KEY_TOP_TITLE);
                content = jsonObj.optString(KEY_TOP_CONTENT);
                icon = jsonObj.optString(KEY_TOP_ICON);
                // The button is stored as nested JSON text, so its value is read as a string and
                // parsed by CallManageBtnModel itself.
                btnModel = new CallManageBtnModel().fromJsonStr(jsonObj.optString(KEY_TOP_BTN));
            } catch (JSONException e) {
                Logger6.logException(TAG, e);
            }
        }
        return this;
    }
    
    public String toJsonStr() {
        try {
            JSONObject jsonObj = new JSONObject();
            // Null strings go straight to put, which drops the key, so after fromJsonStr they come
            // back as empty strings.
            jsonObj.put(KEY_TOP_TITLE, title);
            jsonObj.put(KEY_TOP_CONTENT, content);
            jsonObj.put(KEY_TOP_ICON, icon);
            if(btnModel != null) {
                jsonObj.put(KEY_TOP_BTN, btnModel.toJsonStr());
            }
            return jsonObj.toString();
        } catch (JSONException e) {
            Logger6.logException(TAG, e);
            return null;
        }
    }
    
}
