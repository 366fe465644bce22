/*
 * Gson-mapped playback description for one live stream. It carries the anchor, stream URLs at five
 * quality tiers in two parallel sets (plain and artp-prefixed) plus a single Rts URL, orientation,
 * link-mic settings and timing. Several int fields act as flags where only 1 counts as set, and
 * small helpers read them as booleans. The public constants name int and string values for callers
 * to compare against; none is used inside this class. toString gives a one-line dump for logging
 * that masks non-empty titles.
 */
package com.alibaba.android.dingtalk.livebase.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class LivePlayObject implements Serializable {

    private static final long serialVersionUID = -4203163564162908462L;

    public static final int LIVE_TYPE_NORMAL = 0; // 普通直播
    public static final int LIVE_TYPE_LINK = 1; // 连麦直播

    /**
     * String constants, so classSource must be compared with equals rather than ==; Gson reads a
     * numeric JSON value under classSource as text, for example "1".
     */
    public static final String CLASS_SOURCE_SMALL_CLASS = "0"; // 推送类型，小班课
    public static final String CLASS_SOURCE_GROUP_LIVE = "1"; // 推送类型，群直播

    public static final int LIVE_ROTATION_PORTRAIT = 0; // 竖屏直播
    public static final int LIVE_ROTATION_LANDSCAPE = 1; // 横屏直播

    public static final int LIVE_MIC_ARTC = 0; // ARTC连麦
    public static final int LIVE_MIC_MCS = 1; // MCS连麦

    @Expose
    @SerializedName("uuid")
    public String uuid;  // 直播uuid

    @Expose
    @SerializedName("anchor")
    public long anchor;  // 主播userId

    @Expose
    @SerializedName("key")
    public String key;  // 直播key

    @Expose
    @SerializedName("title")
    public String title;  // 直播标题

    @Expose
    @SerializedName("liveUrlUltraLow")
    public String liveUrlUltraLow;  // 流畅地址

    @Expose
    @SerializedName("liveUrlVeryLow")
    public String liveUrlVeryLow; // 极速地址

    @Expose
    @SerializedName("liveUrlLow")
    public String liveUrlLow;  // 标清地址

    @Expose
    @SerializedName("liveUrlNormal")
    public String liveUrlNormal; // 高清地址

    @Expose
    @SerializedName("liveUrlHigh")
    public String liveUrlHigh;  // 超清地址

    @Expose
    @SerializedName("coverUrl")
    public String coverUrl;  // 直播封面URL

    @Expose
    @SerializedName("status")
    public int status;  // 直播状态

    @Expose
    @SerializedName("liveRotation")
    public int liveRotation;  // 直播方向

    @Expose
    @SerializedName("did")
    public String did;  // 主播端设备信息

    @Expose
    @SerializedName("type")
    public int type;  // 类型

    /**
     * Delivered as an int rather than a boolean; isEnabledLinkMic() reads it, and only 1 counts as
     * enabled.
     */
    @Expose
    @SerializedName("enableLinkMic")
    public int enableLinkMic;  // 是否支持连麦

    @Expose
    @SerializedName("isLiveAbord")
    public int isLiveAbord;

    /**
     * Read through isMultiLinkMic(), whose name differs from this field only in the case of one
     * letter.
     */
    @Expose
    @SerializedName("isMultiLinkmic")
    public int isMultiLinkmic; // 是否使用多人连麦

    @Expose
    @SerializedName("linkMicType")
    public int linkMicType;

    @Expose
    @SerializedName("confId")
    public String confId;
    @Expose
    @SerializedName("classSource")
    public String classSource;

    @Expose
    @SerializedName("startTime")
    public long startTime;

    @Expose
    @SerializedName("unifyLiveType")
    public int unifyLiveType;

    @Expose
    @SerializedName("liveFromType")
    public int liveFromType;

    @Expose
    @SerializedName("floatVersion")
    public String floatVersion;

    /* mcs 自定义扩展 */
    @Expose
    @SerializedName("bizSceneExtension")
    public Map<String, String> bizSceneExtension;

    @Expose
    @SerializedName("liveUrlArtpUltraLow")
    public String liveUrlArtpUltraLow;  // artp流畅地址

    @Expose
    @SerializedName("liveUrlArtpVeryLow")
    public String liveUrlArtpVeryLow; // artp极速地址

    @Expose
    @SerializedName("liveUrlArtpLow")
    public String liveUrlArtpLow;  // artp标清地址

    @Expose
    @SerializedName("liveUrlArtpNormal")
    public String liveUrlArtpNormal; // artp高清地址

    @Expose
    @SerializedName("liveUrlArtpHigh")
    public String liveUrlArtpHigh;  // artp超清地址

    /**
     * Unlike the plain and artp sets, only the high tier has an Rts URL.
     */
    @Expose
    @SerializedName("liveUrlRtsHigh")
    public String liveUrlRtsHigh;

    @Expose
    @SerializedName("timestamp")
    public long timestamp;

    /**
     * True only for 1, so 0, negative values or a missing key all mean link mic is off.
     */
    public boolean isEnabledLinkMic() {
        return enableLinkMic == 1;
    }

    public boolean isMultiLinkMic() {
        return isMultiLinkmic == 1;
    }

    public boolean isLiveAbord() {
        return isLiveAbord == 1;
    }

    /**
     * Compares liveFromType with the literal 6; any other value, including the 0 default, gives
     * false.
     */
    public boolean isUniformLive() {
        return liveFromType == 6;
    }

    /**
     * Lists every field in a fixed order; StringBuilder writes null for unset objects, so absent
     * values show as null instead of throwing.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("uuid=").append(uuid);
        sb.append(", anchor=").append(anchor);
        sb.append(", key=").append(key);
        // The value is printed only when it is empty or null; any other title prints as *, so
        // title "Demo" appears as *, null as null and "" as an empty value.
        sb.append(", title=").append(TextUtils.isEmpty(title) ? title : "*");
        // Unlike title, the URLs, key and did are printed in full.
        sb.append(", liveUrlUltraLow=").append(liveUrlUltraLow);
        sb.append(", liveUrlVeryLow=").append(liveUrlVeryLow);
        sb.append(", liveUrlLow=").append(liveUrlLow);
        sb.append(", liveUrlNormal=").append(liveUrlNormal);
        sb.append(", liveUrlHigh=").append(liveUrlHigh);
        sb.append(", coverUrl=").append(coverUrl);
        sb.append(", status=").append(status);
        sb.append(", liveRotation=").append(liveRotation);
        sb.append(", did=").append(did);
        sb.append(", type=").append(type);
        sb.append(", enableLinkMic=").append(enableLinkMic);
        sb.append(", isLiveAbord=").append(isLiveAbord);
        sb.append(", liveUrlArtpUltraLow=").append(liveUrlArtpUltraLow);
        sb.append(", liveUrlArtpVeryLow=").append(liveUrlArtpVeryLow);
        sb.append(", liveUrlArtpLow=").append(liveUrlArtpLow);
        sb.append(", liveUrlArtpNormal=").append(liveUrlArtpNormal);
        sb.append(", liveUrlArtpHigh=").append(liveUrlArtpHigh);
        sb.append(", linkMicType=").append(linkMicType);
        sb.append(", confId=").append(confId);
        sb.append(", classSource=").append(classSource);
        // The map prints through its own toString, so every extension key and value appears in the
        // output.
        sb.append(", bizSceneExtension=").append(bizSceneExtension);

        sb.append(", liveUrlRtsHigh=").append(liveUrlRtsHigh);
        sb.append(", startTime=").append(startTime);
        sb.append(", unifyLiveType=").append(unifyLiveType);
        sb.append(", liveFromType=").append(liveFromType);
        sb.append(", isMultiLinkmic=").append(isMultiLinkmic);
        sb.append(", floatVersion=").append(floatVersion);
        sb.append(", timestamp=").append(timestamp);
        sb.append("}");
        return sb.toString();
    }
}
