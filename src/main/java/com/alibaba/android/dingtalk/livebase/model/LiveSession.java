/*
 * Describes one live floating-window session. Gson fills the @Expose fields, while convId, cid,
 * convTitle, sticker, status, source and livePlayObject have no @Expose and are skipped by a Gson
 * that requires it. getKey builds a LiveSessionKey from uuid, convId and floatingWindowType on first use and
 * caches it, so those three must be set before the first call, and later changes to them do not
 * reach the cached key. getUniqueId, by contrast, joins cid and uuid again on every call.
 */
package com.alibaba.android.dingtalk.livebase.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import taurus.LiveSessionKey;

public class LiveSession implements Serializable {

    private static final long serialVersionUID = 6886517380239264523L;

    /* 直播预告 */
    public final static int WINDOW_TYPE_FORECAST = 1;
    /**
     * Constants exist only for the forecast and follow window types; floatingWindowType keeps
     * whatever int the JSON supplies.
     */
    public final static int WINDOW_TYPE_FOLLOW = 2;

    public String convId; // 会话id
    public String cid;  // 直播群cid
    public String convTitle;  // 会话标题
    @Expose
    @SerializedName("uuid")
    public String uuid;  // 直播uuid

    @Expose
    @SerializedName("floatingWindowType")
    public int floatingWindowType;  // 浮窗类型

    @Expose
    @SerializedName("title")
    public String title;  // 直播标题

    @Expose
    @SerializedName("nickName")
    public String nickName; // 直播者昵称

    @Expose
    @SerializedName("jumpUrl")
    public String jumpUrl;  // 跳转地址

    @Expose
    @SerializedName("timestamp")
    public long timestamp;  // 发送时间戳

    @Expose
    @SerializedName("fromSource")
    public int fromSource;  // 来源

    @Expose
    @SerializedName("coverUrl")
    public String coverUrl;  // 直播封面地址

    @Expose
    @SerializedName("startTime")
    public long startTime;  // 开始时间

    public int sticker; // 新消息置顶标识

    public int status;

    public String source;

    @Expose
    @SerializedName("extension")
    public String extension;  // 扩展字段

    @Expose
    @SerializedName("floatVersion")
    public String floatVersion;

    public LivePlayObject livePlayObject;

    // 按需创建并缓存
    private LiveSessionKey key;

    /**
     * Example: uuid u1, convId c1 and type 2 build LiveSessionKey(u1, c1, 2) once; setting a new uuid
     * afterwards still returns that first key.
     */
    public LiveSessionKey getKey() {
        if (key == null) {
            key = new LiveSessionKey(uuid, convId, floatingWindowType);
        }
        return key;
    }

    /**
     * String concatenation writes null for a missing part, so cid null with uuid u1 gives
     * "null|u1".
     */
    public String getUniqueId() {
        return cid + "|" + uuid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // Nests LivePlayObject.toString, so its fields, with its title masked, appear inside this
        // output.
        sb.append("livePlayObject=").append(livePlayObject);
        sb.append(", convId=").append(convId);
        sb.append(", cid=").append(cid);
        // Same mask as title and nickName: a non-empty value prints as *, and an empty or null one
        // prints unchanged.
        sb.append(", convTitle=").append(TextUtils.isEmpty(convTitle) ? convTitle : "*");
        sb.append(", uuid=").append(uuid);
        sb.append(", floatingWindowType=").append(floatingWindowType);
        sb.append(", title=").append(TextUtils.isEmpty(title) ? title : "*");
        sb.append(", nickName=").append(TextUtils.isEmpty(nickName) ? nickName : "*");
        sb.append(", jumpUrl=").append(jumpUrl);
        sb.append(", fromSource=").append(fromSource);
        sb.append(", coverUrl=").append(coverUrl);
        sb.append(", startTime=").append(startTime);
        sb.append(", extension=").append(extension);
        sb.append(", floatVersion=").append(floatVersion);
        sb.append(", timestamp=").append(timestamp);
        sb.append(", sticker=").append(sticker);
        sb.append(", status=").append(status);
        sb.append(", source=").append(source);
        // Prints the cached field, not getKey(), so it shows null until getKey() has run once.
        sb.append(", key=").append(key);
        sb.append("}");
        return sb.toString();
    }
}
