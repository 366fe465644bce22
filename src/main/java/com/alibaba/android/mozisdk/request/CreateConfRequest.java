/*
 * Holds the parameters for creating a conference and carries them across processes as a
 * Parcelable. Callers build it through chainable setters and put methods. Extension data lives in
 * two places, a raw JSON string and a key/value map, which getExtInfo merges only when read.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order, with
 * a null engine type written as Mcs and a null conference type as -1. The ConfCreator set through
 * setCreateConfRpcService is never written to the parcel, so a copy rebuilt from a Parcel has it
 * null.
 */
package com.alibaba.android.mozisdk.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.mozi.session.p2p.MediaCastOptions;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import taurus.ConfCreator;
import taurus.DebugLog;
import taurus.JsonUtils6;

public class CreateConfRequest implements Parcelable {
    public static final int LOCK_STATUS_UNLOCK = 0;
    public static final int LOCK_STATUS_LOCK = 1;
    private static final String TAG = "CreateConfRequest";
    /**
     * Only LOCK_STATUS_UNLOCK or LOCK_STATUS_LOCK can be stored here, because setLockStatus
     * ignores any other value.
     */
    private int mLockStatus = LOCK_STATUS_UNLOCK;
    private List<String> mCalleeUidList = new LinkedList<>();
    private String mBizType;
    private String mExtInfo;
    /**
     * Defaults to Mcs and is kept non-null by setEngineType, so its ordinal can always be
     * parceled.
     */
    private EngineType mEngineType = EngineType.Mcs;
    /**
     * May be null; it is parceled as ordinal -1 in that case.
     */
    private ConfType mType;
    private String mConversationId;
    private String mConfTitle;
    private String mLicense;
    private ConfPreset mPreset = new ConfPreset();
    /**
     * Extension entries that override keys of the same name in mExtInfo when getExtInfo merges the
     * two; a later put with the same key replaces the earlier value.
     */
    private Map<String, String> mExtInfoMap = new HashMap<String, String>();
    private String mCallerNick;
    private String mRtcMode;
    private int mCidType;
    private MediaCastOptions mMediaCastOptions;
    public boolean forceCreateWhenOveruse;
    public Map<String, String> bookAttributes;
    private ConfCreator mCreateConfRpcService;

    /**
     * Reads fields in the exact order writeToParcel writes them, so adding or moving a field in
     * one without the other shifts every later read. The enums are rebuilt from ordinals, so
     * reordering the EngineType or ConfType constants would change which value comes back.
     */
    protected CreateConfRequest(Parcel in) {
        mCalleeUidList = in.createStringArrayList();
        mBizType = in.readString();
        mExtInfo = in.readString();
        mEngineType = EngineType.values()[in.readInt()];
        int confTypeOrdinal = in.readInt();
        // -1 is the marker writeToParcel uses for a null type.
        mType = confTypeOrdinal == -1 ? null : ConfType.values()[confTypeOrdinal];
        mConversationId = in.readString();
        mConfTitle = in.readString();
        mLicense = in.readString();
        mLockStatus = in.readInt();
        mPreset = in.readParcelable(ConfPreset.class.getClassLoader());
        mRtcMode = in.readString();
        mCidType = in.readInt();
        mMediaCastOptions = in.readParcelable(getClass().getClassLoader());
        mExtInfoMap = in.readHashMap(ConfPreset.class.getClassLoader());
        mCallerNick = in.readString();
        forceCreateWhenOveruse = in.readByte() != 0;
        // A failure reading bookAttributes is only logged, leaving the field null instead of
        // aborting the whole unparceling.
        try {
            bookAttributes = in.readHashMap(getClass().getClassLoader());
        } catch (Throwable e) {
            DebugLog.logDebug(TAG, "read bookAttributes failed: " + e.getMessage());
        }
    }

    public CreateConfRequest(ConfType type) {
        this.mType = type;
    }

    public CreateConfRequest(ConfType type, String bizType) {
        this.mType = type;
        this.mBizType = bizType;
    }

    @Override
    public String toString() {
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("bizType=").append(mBizType).append("; engineType=").append(mEngineType)
            .append("; title=").append(mConfTitle)
            .append("; license=").append(mLicense).append("; cid=").append(mConversationId)
            .append("; ext=").append(mExtInfo)
            .append("; cidType").append(mCidType);
        return sb.toString();
    }

    public int getEngineTypeInt() {
        return 0;
    }

    public int getCidType() {
        return mCidType;
    }

    public void setCidType(int cidType) {
        mCidType = cidType;
    }

    public String getRtcMode() {
        return mRtcMode;
    }

    public void setRtcMode(String rtcMode) {
        this.mRtcMode = rtcMode;
    }

    public void setMediaCastOptions(MediaCastOptions options) {
        mMediaCastOptions = options;
    }

    public MediaCastOptions getMediaCastOptions() {
        return mMediaCastOptions;
    }

    public void setConfTitle(String title) {
        this.mConfTitle = title;
    }

    public String getConfTitle() {
        return this.mConfTitle;
    }

    public ConfType getType() {
        return mType;
    }

    public CreateConfRequest setBizType(String bizType) {
        mBizType = bizType;
        return this;
    }

    public String getBizType() {
        return mBizType;
    }

    @Deprecated
    public CreateConfRequest setExtInfo(String extInfo) {
        mExtInfo = extInfo;
        return this;
    }

    public CreateConfRequest putExtInfo(String key, String value) {
        mExtInfoMap.put(key, value);
        return this;
    }

    public CreateConfRequest putExtInfoMap(Map<String, String> map) {
        if (map != null) {
            mExtInfoMap.putAll(map);
        }
        return this;
    }

    /**
     * Merges the two sources of extension data without changing either one. If the map is empty,
     * the raw string comes back as is, possibly null. Otherwise the string is parsed to a map, the
     * map entries are laid over it, and the result is serialized again. Example: mExtInfo
     * {"a":"1","b":"2"} plus a map entry b=3 yields JSON with a=1 and b=3.
     */
    public String getExtInfo() {
        if (mExtInfoMap.size() > 0) {
            if (!TextUtils.isEmpty(mExtInfo)) {
                Map<String, String> tmp = JsonUtils6.jsonStringToMap(mExtInfo);
                tmp.putAll(mExtInfoMap);
                return JsonUtils6.mapToJsonString(tmp);
            } else {
                return JsonUtils6.mapToJsonString(mExtInfoMap);
            }
        } else {
            return mExtInfo;
        }
    }

    public ConfPreset getPreset() {
        return mPreset;
    }

    public void setPreset(ConfPreset preset) {
        this.mPreset = preset;
    }

    /**
     * Ignores null or empty uids and uids already present, so repeated calls with the same uid add
     * it once.
     */
    public CreateConfRequest addCallee(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            if (!mCalleeUidList.contains(uid)) {
                mCalleeUidList.add(uid);
            }
        }
        return this;
    }

    /**
     * Skips only null or empty entries; unlike addCallee, it does not check for uids already in
     * the list.
     */
    public CreateConfRequest addCalleeList(List<String> uidList) {
        if (uidList != null) {
            for (String x : uidList) {
                if (!TextUtils.isEmpty(x)) {
                    mCalleeUidList.add(x);
                }
            }
        }
        return this;
    }

    /**
     * Returns the internal list itself, so changes the caller makes to it alter this request.
     */
    public List<String> getCalleeList() {
        return this.mCalleeUidList;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(String conversationId) {
        this.mConversationId = conversationId;
    }

    public void setLicense(String license) {
        mLicense = license;
    }

    public String getLicense() {
        return mLicense;
    }

    public int getLockStatus() {
        return mLockStatus;
    }

    /**
     * Other values are dropped without notice; for example, 2 keeps the current status.
     */
    public void setLockStatus(int lockStatus) {
        //只支持上锁与解锁
        if (lockStatus == LOCK_STATUS_LOCK || lockStatus == LOCK_STATUS_UNLOCK) {
            mLockStatus = lockStatus;
        }
    }

    public String getCallerNick() {
        return mCallerNick;
    }

    public void setCallerNick(String mCallerNick) {
        this.mCallerNick = mCallerNick;
    }

    public EngineType getEngineType() {
        return mEngineType;
    }

    public void setEngineType(EngineType engineType) {
        // A null value resets the type to the default Mcs.
        this.mEngineType = (engineType == null) ? EngineType.Mcs : engineType;
    }

    public ConfCreator getCreateConfRpcService() {
        return mCreateConfRpcService;
    }

    public void setCreateConfRpcService(ConfCreator mCreateConfRpcService) {
        this.mCreateConfRpcService = mCreateConfRpcService;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CreateConfRequest> CREATOR = new Parcelable.Creator<CreateConfRequest>() {
        @Override
        public CreateConfRequest createFromParcel(Parcel in) {
            return new CreateConfRequest(in);
        }

        @Override
        public CreateConfRequest[] newArray(int size) {
            return new CreateConfRequest[size];
        }
    };

    /**
     * The field order here is the contract with the Parcel constructor. mExtInfo and mExtInfoMap
     * are written separately rather than merged, so the reader gets both back unchanged and
     * getExtInfo merges them again.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(mCalleeUidList);
        parcel.writeString(mBizType);
        parcel.writeString(mExtInfo);
        parcel.writeInt((mEngineType == null ? EngineType.Mcs : mEngineType).ordinal());
        parcel.writeInt(mType == null ? -1 : mType.ordinal());
        parcel.writeString(mConversationId);
        parcel.writeString(mConfTitle);
        parcel.writeString(mLicense);
        parcel.writeInt(mLockStatus);
        parcel.writeParcelable(mPreset, i);
        parcel.writeString(mRtcMode);
        parcel.writeInt(mCidType);
        parcel.writeParcelable(mMediaCastOptions, 0);
        parcel.writeMap(mExtInfoMap);
        parcel.writeString(mCallerNick);
        parcel.writeByte((byte) (forceCreateWhenOveruse ? 1 : 0));
        // bookAttributes goes last and is guarded, so a map the Parcel cannot write is logged
        // rather than thrown.
        try {
            parcel.writeMap(bookAttributes);
        } catch (Throwable e) {
            DebugLog.logDebug(TAG, "write bookAttributes failed: " + e.getMessage());
        }
    }
}
