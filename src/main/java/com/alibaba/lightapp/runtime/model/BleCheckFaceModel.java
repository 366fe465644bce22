/*
 * One face check of an attendance punch (bluetooth check-in or punch event), built from the
 * arguments of the face JS API call and the call's callback id. It travels in the intent of the
 * face recognition page and the popup, which read who is checked (corp, user, group, device),
 * whether a face is enrolled and a pose check is needed, how the watermarked photo is uploaded,
 * and what the confirm request of the punch carries.
 */
package com.alibaba.lightapp.runtime.model;

import org.json.JSONObject;

import java.io.Serializable;

public class BleCheckFaceModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String callbackId;
    public String corpId;
    public String userId;
    public String groupId;
    public String deviceUid;
    public String deviceName;
    public String userName;
    public String spaceTitle;
    /** The two title parts a punch-event popup shows instead of the space title. */
    public String punchBizTitle;
    public String punchRuleTitle;
    /** "true" when the user has an enrolled face. */
    public String hasFace;
    public boolean isMock;
    public boolean needBeauty;
    public boolean needFacePose;
    public long startFaceTime;
    /** Check time of the punch, in milliseconds, as sent by the page. */
    public String timestamp;
    public String bluetoothToken;
    public String faceDetectorKey;

    public boolean isFromPunchEvent;
    public String outerId;
    public Integer bizCode;
    public String bizContext;
    public String ppContext;

    public boolean needUploadWatermark = true;
    public String uploadBizType;
    public int uploadAuthType;
    public int expiredTimeMinute;
    public boolean needCompression;
    public int resize;
    public int quality;
    public int retryResize;
    public int retryQuality;
    public boolean useMediaInfo;

    private int retryCount;

    public BleCheckFaceModel(JSONObject args, String callbackId) {
        this.callbackId = callbackId;
        if (args == null) {
            return;
        }
        corpId = args.optString("corpId", null);
        userId = args.optString("userId", null);
        groupId = args.optString("groupId", null);
        deviceUid = args.optString("deviceUid", null);
        deviceName = args.optString("deviceName", null);
        userName = args.optString("userName", null);
        spaceTitle = args.optString("spaceTitle", null);
        punchBizTitle = args.optString("punchBizTitle", null);
        punchRuleTitle = args.optString("punchRuleTitle", null);
        hasFace = args.has("hasFace") ? args.optString("hasFace") : null;
        isMock = args.optBoolean("isMock", false);
        needBeauty = args.optBoolean("needBeauty", false);
        needFacePose = args.optBoolean("needFacePose", false);
        timestamp = args.optString("timestamp", null);
        bluetoothToken = args.optString("bluetoothToken", null);
        isFromPunchEvent = args.optBoolean("isFromPunchEvent", false);
        outerId = args.optString("outerId", null);
        bizCode = args.has("bizCode") ? args.optInt("bizCode") : null;
        bizContext = args.optString("bizContext", null);
        ppContext = args.optString("ppContext", null);
        needUploadWatermark = args.optBoolean("needUploadWatermark", true);
        uploadBizType = args.optString("uploadBizType", null);
        uploadAuthType = args.optInt("uploadAuthType", 0);
        expiredTimeMinute = args.optInt("expiredTimeMinute", 0);
        needCompression = args.optBoolean("needCompression", false);
        resize = args.optInt("resize", 0);
        quality = args.optInt("quality", 0);
        retryResize = args.optInt("retryResize", 0);
        retryQuality = args.optInt("retryQuality", 0);
        useMediaInfo = args.optBoolean("useMediaInfo", false);
        retryCount = args.optInt("retryCount", 0);
    }

    /** How many times the page already retried this check. */
    public int getRetryCount() {
        return retryCount;
    }
}
