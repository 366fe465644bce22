/*
 * A check-in result as the attendance host push carries it in its value (JSON text): the corp and
 * attendance plan, the result code (200: checked in), where the check-in came from, the work date,
 * and whether the client is asked to report its GPS position afterwards (with the location
 * request's parameters and extra data for that report).
 */
package com.alibaba.lightapp.runtime.idl.object;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.idl.model.OAHostPushModel;

import org.json.JSONException;
import org.json.JSONObject;

public class OAHostPushObject {

    /** Where a check-in came from. */
    public enum SourceType {
        /** Any other way, such as the user's own check-in. */
        OTHER(0),
        /** The automatic check-in of the app. */
        AUTO_CHECK(1),
        /** An attendance machine (beacon) check-in. */
        DING_ATM(2);

        public final int value;

        SourceType(int value) {
            this.value = value;
        }

        static SourceType of(int value) {
            for (SourceType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return OTHER;
        }
    }

    public String corpId;
    public Long planId;
    public Integer code;
    public SourceType source = SourceType.OTHER;
    public String workDate;
    public boolean reportGps;
    public String locationParams;
    public String extData;

    /** The check-in result in the push's value; null when the value is no JSON object. */
    public static OAHostPushObject fromIDLModel(OAHostPushModel model) {
        if (model == null || TextUtils.isEmpty(model.value)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(model.value);
            OAHostPushObject object = new OAHostPushObject();
            object.corpId = json.optString("corpId", null);
            object.planId = json.has("planId") ? json.optLong("planId") : null;
            object.code = json.has("code") ? json.optInt("code") : null;
            object.source = SourceType.of(json.optInt("source", SourceType.OTHER.value));
            object.workDate = json.optString("workDate", null);
            object.reportGps = json.optBoolean("reportGps", false);
            object.locationParams = json.optString("locationParams", null);
            object.extData = json.optString("extData", null);
            return object;
        } catch (JSONException e) {
            return null;
        }
    }
}
