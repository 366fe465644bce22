/*
 * Holds one management card made of top, middle and bottom sections plus an organisation id, a
 * switch flag with its text and a card type. It is filled either field by field through decode or
 * from JSON text through fromJsonStr. toJsonStr writes each section as its own nested JSON string
 * under a fixed key, and fromJsonStr reads those strings back and passes each one to that
 * section's own fromJsonStr.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.IdlDecodable;
import taurus.Logger6;

public final class CallManageCardModel implements IdlDecodable {
    
    public static final String TAG = "CallManageCardModel";
    
    /**
     * fromJsonStr and toJsonStr share these key names, so renaming one key stops JSON written by
     * one method from being read back by the other.
     */
    private static final String KEY_CARD_TOP    = "card_top";
    private static final String KEY_CARD_MIDDLE = "card_middle";
    private static final String KEY_CARD_BOTTOM = "card_bottom";
    private static final String KEY_CARD_ORG_ID = "card_org_id";
    private static final String KEY_CARD_SWITCH = "card_org_switch";
    private static final String KEY_CARD_SWITCH_TXT = "card_org_switch_txt";
    private static final String KEY_CARD_TYPE       = "card_type";
    
    @FieldId(1)
    public CallManageCardTopModel topModel;
    @FieldId(2)
    public CallManageCardMiddleModel middleModel;
    @FieldId(3)
    public CallManageCardBottomModel bottomModel;
    @FieldId(4)
    public Long cardOrgId;
    @FieldId(5)
    public Boolean changeOrgSwitch;
    @FieldId(6)
    public String changeOrgText;
    @FieldId(7)
    public CallManageCardType cardType;
    
    @Override
    public void decode(int i, Object o) {
        // The case numbers match the @FieldId values on the fields. An unknown id is ignored, and
        // a value of the wrong type fails with ClassCastException.
        switch(i) {
            case 1:
                topModel = (CallManageCardTopModel) o;
                break;
            case 2:
                middleModel = (CallManageCardMiddleModel) o;
                break;
            case 3:
                bottomModel = (CallManageCardBottomModel) o;
                break;
            case 4:
                cardOrgId = (Long) o;
                break;
            case 5:
                changeOrgSwitch = (Boolean) o;
                break;
            case 6:
                changeOrgText = (String) o;
                break;
            case 7:
                cardType = (CallManageCardType) o;
                break;
        }
    }
    
    public CallManageCardModel fromJsonStr(String jsonStr) {
        // Null or empty text returns this object unchanged.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                // If the text is not valid JSON, the constructor throws here before any field is
                // assigned, so every field keeps its previous value and the error is only logged.
                JSONObject jsonObj = new JSONObject(jsonStr);
                // optString yields an empty string for a missing key; for the top section that
                // produces a fresh object with null fields rather than null.
                topModel = new CallManageCardTopModel().fromJsonStr(jsonObj.optString(KEY_CARD_TOP));
                middleModel = new CallManageCardMiddleModel().fromJsonStr(jsonObj.optString(KEY_CARD_MIDDLE));
                bottomModel = new CallManageCardBottomModel().fromJsonStr(jsonObj.optString(KEY_CARD_BOTTOM));
                // Missing keys give 0, false and an empty string here, not null, so fields that
                // toJsonStr skipped come back set.
                cardOrgId = jsonObj.optLong(KEY_CARD_ORG_ID);
                changeOrgSwitch = jsonObj.optBoolean(KEY_CARD_SWITCH);
                changeOrgText = jsonObj.optString(KEY_CARD_SWITCH_TXT);
                // A missing or unknown type reads as an int such as 0 or 3, matches neither branch
                // and leaves cardType as it was; 2, for example, selects TYPE_CONF.
                int i = jsonObj.optInt(KEY_CARD_TYPE);
                if(i == CallManageCardType.TYPE_BIZCALL.valueOf()) {
                    cardType = CallManageCardType.TYPE_BIZCALL;
                }else if(i == CallManageCardType.TYPE_CONF.valueOf()) {
                    cardType = CallManageCardType.TYPE_CONF;
                }
            } catch (JSONException e) {
                Logger6.logException(TAG, e);
            }
        }
        return this;
    }
    
    /**
     * Returns null if building the JSON fails.
     */
    public String toJsonStr() {
        try {
            JSONObject jsonObj = new JSONObject();
            if (topModel != null) {
                jsonObj.put(KEY_CARD_TOP, topModel.toJsonStr());
            }
            if (middleModel != null) {
                jsonObj.put(KEY_CARD_MIDDLE, middleModel.toJsonStr());
            }
            if (bottomModel != null) {
                jsonObj.put(KEY_CARD_BOTTOM, bottomModel.toJsonStr());
            }
            if(cardOrgId != null) {
                jsonObj.put(KEY_CARD_ORG_ID, cardOrgId.longValue());
            }
            if(changeOrgSwitch != null) {
                jsonObj.put(KEY_CARD_SWITCH, changeOrgSwitch.booleanValue());
            }
            // Unlike the fields above, a null text is not checked here; JSONObject.put with a null
            // value removes the key, so the key is simply absent from the output.
            jsonObj.put(KEY_CARD_SWITCH_TXT, changeOrgText);
            if(cardType != null) {
                // The type is stored as its int value, which fromJsonStr compares against valueOf
                // of each constant.
                jsonObj.put(KEY_CARD_TYPE, cardType.valueOf());
            }
            return jsonObj.toString();
        } catch (JSONException e) {
            Logger6.logException(TAG, e);
            return null;
        }
    }
    
}
