/*
 * Data carrier for one live room that Gson fills from a JSON payload and that can also travel
 * through Java serialization. Every field is public and @Expose-marked, and its JSON key comes
 * from @SerializedName, so the key decides what binds, not the Java name; orgName, for example,
 * binds to the key orgdName. Several int fields act as flags where 1 means set. The four accessors
 * at the end turn those flags into booleans and treat every other value as false, including the 0
 * left when a key is absent. Nested model objects such as ResolutionUrlObject and
 * LiveRoomCustomExtensionObject are filled the same way.
 */
package com.alibaba.android.dingtalk.livebase.model;

import com.alibaba.android.dingtalk.livebase.model.open.LiveRoomCustomExtensionObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LiveInfoObject implements Serializable {

    /**
     * Keeping this value fixed lets previously serialized instances still deserialize after
     * compatible field additions; changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -2167014070998458077L;

    /* 直播间Id */
    @Expose
    @SerializedName("liveUuid")
    public String liveUuid;

    /* 直播导览标题 */
    @Expose
    @SerializedName("title")
    public String title;

    /* 视频资源宽高比  0:竖屏 1:横屏 */
    @Expose
    @SerializedName("isLandscape")
    public int isLandscape;

    /* 是否已经取消预约 0:未取消 1：已取消 */
    @Expose
    @SerializedName("isLiveAbord")
    public int isLiveAbord;

    /* 直播二维码标识符 */
    @Expose
    @SerializedName("token")
    public String token;

    /* 直播间状态 */
    @Expose
    @SerializedName("status")
    public int status;

    /* 审核不通过原因编码 */
    @Expose
    @SerializedName("codeLevel")
    public int codeLevel;

    /**
     * Primitive long, so a payload without this key leaves 0 here rather than null.
     */
    @Expose
    @SerializedName("datetime")
    public long datetime;

    @Expose
    @SerializedName("playUrl")
    public String playUrl;

    @Expose
    @SerializedName("inputStreamUrl")
    public String inputStreamUrl;

    /**
     * Typed as a single String, not a List, so Gson expects a JSON string under this key and fails
     * to parse a JSON array.
     */
    @Expose
    @SerializedName("liveUrlList")
    public String liveUrlList;

    /* 直播分辨率类型 */
    @Expose
    @SerializedName("liveType")
    public int liveType;

    /**
     * Nested object built by Gson from its own annotations; stays null when the key is missing.
     */
    @Expose
    @SerializedName("resolutionUrlObject")
    public ResolutionUrlObject resolutionUrlObject;

    /* 创建大班课的conversationCid */
    @Expose
    @SerializedName("cid")
    public String cid;

    /* 进入直播间显示 */
    @Expose
    @SerializedName("nick")
    public String nick;

    /* 导览详情 */
    @Expose
    @SerializedName("introduction")
    public String introduction;

    /* talking的token凭证，调用talkingSDK需要的参数 */
    @Expose
    @SerializedName("mcsToken")
    public String mcsToken;

    /* 调用talkingSDK需要的参数 */
    @Expose
    @SerializedName("mcsConfig")
    public String mcsConfig;

    /* 直播导览orgId */
    @Expose
    @SerializedName("orgId")
    public long orgId;

    /* 直播导览所属的org列表 */
    @Expose
    @SerializedName("orgIdList")
    public List<Long> orgIdList;

    /* 直播导览orgName */
    @Expose
    @SerializedName("orgdName")
    public String orgName;

    /* 已订阅 */
    @Expose
    @SerializedName("hasSubscribed")
    public boolean hasSubscribed;

    /* 已看过 */
    @Expose
    @SerializedName("hasWatched")
    public boolean hasWatched;

    /* 会议id */
    @Expose
    @SerializedName("conferenceId")
    public String conferenceId;

    /* 是否开启H265 */
    @Expose
    @SerializedName("enableH265")
    public boolean enableH265;

    /* 回看是否公开 1:公开 */
    @Expose
    @SerializedName("publicType")
    public int publicType;

    /* 主播userId */
    @Expose
    @SerializedName("anchorId")
    public long anchorId;

    /* 主播nickName */
    @Expose
    @SerializedName("anchorNickname")
    public String anchorNickname;

    /**
     * Gson builds the list from a JSON array; an absent key leaves null, not an empty list.
     */
    @Expose
    @SerializedName("forecastUserList")
    public List<ForecastUserObject> forecastUserList;

    /**
     * Boxed Integer, unlike the neighbouring int fields, so an absent key leaves null and unboxing
     * it without a check throws NullPointerException.
     */
    @Expose
    @SerializedName("liveRecordStatus")
    public Integer liveRecordStatus;

    /* 直播大图cover url */
    @Expose
    @SerializedName("largeCoverUrl")
    public String largeCoverUrl;

    @Expose
    @SerializedName("fromRoomId")
    public String fromRoomId;

    /* mcs 自定义扩展 */
    @Expose
    @SerializedName("bizSceneExtension")
    public Map<String, String> bizSceneExtension;

    @Expose
    @SerializedName("publicLandingUrl")
    public String publicLandingUrl;

    @Expose
    @SerializedName("hasLiveTime")
    public long hasLiveTime;

    @Expose
    @SerializedName("deviceId")
    public String deviceId;

    @Expose
    @SerializedName("coverUrl")
    public String coverUrl;

    @Expose
    @SerializedName("isSuperShare")
    public boolean isSuperShare;

    @Expose
    @SerializedName("coverBlurUrl")
    public String coverBlurUrl;

    /**
     * Like stoppedShareToCids below, this list is null rather than empty when the key is missing.
     */
    @Expose
    @SerializedName("shareToCids")
    public List<String> shareToCids;

    @Expose
    @SerializedName("enableLinkMic")
    public boolean enableLinkMic;

    @Expose
    @SerializedName("pv")
    public int pv;

    @Expose
    @SerializedName("uv")
    public int uv;

    @Expose
    @SerializedName("subscribeCount")
    public int subscribeCount;

    @Expose
    @SerializedName("praiseCount")
    public int praiseCount;

    @Expose
    @SerializedName("viewType")
    public int viewType;

    @Expose
    @SerializedName("playbackPublishing")
    public int playbackPublishing;

    @Expose
    @SerializedName("downloadType")
    public int downloadType;

    @Expose
    @SerializedName("recordSize")
    public long recordSize;

    @Expose
    @SerializedName("recordSeenLevel")
    public int recordSeenLevel;

    @Expose
    @SerializedName("conversationName")
    public String conversationName;

    // 是否支持多人连麦 true:开启 false:不开启
    @Expose
    @SerializedName("enableMultiLinkMic")
    public boolean enableMultiLinkMic;

    @Expose
    @SerializedName("linkMicType")
    public int linkMicType;

    // 是否分享
    @Expose
    @SerializedName("isShareLive")
    public boolean isShareLive;

    @Expose
    @SerializedName("liveFromType")
    public int liveFromType;

    @Expose
    @SerializedName("unifyLiveType")
    public int unifyLiveType;

    // 观众端分享类型
    @Expose
    @SerializedName("viewerShareType")
    public int viewerShareType;

    @Expose
    @SerializedName("anchorReportStatusList")
    public List<Integer> anchorReportStatusList;

    @Expose
    @SerializedName("jumpUrl")
    public String jumpUrl;

    @Expose
    @SerializedName("liveInteractionSetting")
    public LiveInteractionSettingObject liveInteractionSetting;

    @Expose
    @SerializedName("anchorDevice")
    public String anchorDevice;

    @Expose
    @SerializedName("watchProgressMs")
    public long watchProgressMs;

    @Expose
    @SerializedName("duration")
    public long duration;

    /* 预约直播间开始时间 */
    @Expose
    @SerializedName("preStartTime")
    public long preStartTime;

    /* 预约直播间结束时间 */
    @Expose
    @SerializedName("preEndTime")
    public long preEndTime;

    /* 直播自定义扩展 */
    @Expose
    @SerializedName("roomCustomExtension")
    public LiveRoomCustomExtensionObject roomCustomExtension;
    @Expose
    @SerializedName("stoppedShareToCids")
    public List<String> stoppedShareToCids;

    /**
     * Only the value 1 gives true; a missing key leaves 0, which the field note lists as portrait.
     */
    public boolean isLandscape() {
        return isLandscape == 1;
    }

    /**
     * The int field shares this method's name, which Java allows because fields and methods are
     * looked up separately; Gson binds the field, and only 1 reads as true.
     */
    public boolean isLiveAbord() {
        return isLiveAbord == 1;
    }

    /**
     * True only when publicType is exactly 1; 0 or any other value counts as not public.
     */
    public boolean isRecordPublic() {
        return publicType == 1;
    }

    /**
     * Returns true exactly when playbackPublishing is 1; the default 0 from an absent key gives
     * false.
     */
    public boolean isPlaybackUnpublished() {
        return playbackPublishing == 1;
    }
}
