/*
 * Describes one acknowledgement of a sync push: a tag, unit, reconnect and push metadata, and an
 * optional business context map. When built with a SyncMergeAck it registers itself as pending at
 * construction, and success or failed report back to that merge ack. Without one, both calls do
 * nothing. Fields are plain mutable values with no synchronization.
 */
package com.alibaba.wukong.sync;

import android.text.TextUtils;

import java.util.HashMap;

import taurus.SyncMergeAck;
import taurus.TraceUploader;

public class SyncAck {
    public String mTag;
    public HashMap<String, String> localBizContext;
    public String mUnit;
    public int mReconnectType;
    public long mMinCreateTime;
    public int mXpnState;
    public int mPushType;

    public final SyncMergeAck mMergeAck;

    @Deprecated()
    public SyncAck() {
        // Leaves both the merge ack and the tag null, so success and failed are no-ops.
        this(null, null);
    }

    public SyncAck(SyncMergeAck mergeAck) {
        this(mergeAck, null);
    }

    public SyncAck(SyncMergeAck mergeAck, String tag) {
        mMergeAck = mergeAck;
        mTag = tag;
        if (mMergeAck != null) {
            // Registration happens during construction, before any setter runs, so the merge ack
            // first sees this object with only the tag set.
            mMergeAck.addPendingAck(this);
        }
    }

    public void success() {
        if (mMergeAck != null) {
            mMergeAck.onAckReceived(this);
        }
    }

    public void failed(String errorInfo) {
        if (mMergeAck != null) {
            mMergeAck.failAck(this, errorInfo);
        }
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String mUnit) {
        this.mUnit = mUnit;
    }

    /**
     * Returns the tag, which is null when none was given, as with the no-argument constructor.
     */
    @Override
    public String toString() {
        return mTag;
    }

    public int getReconnectType() {
        return mReconnectType;
    }

    public void setReconnectType(int mReconnectType) {
        this.mReconnectType = mReconnectType;
    }

    public long getMinCreateTime() {
        TraceUploader.logSyncV2("SyncAck", "getMinCreateTime:", mMinCreateTime);
        return mMinCreateTime;
    }

    public void setMinCreateTime(long mMinCreateTime) {
        this.mMinCreateTime = mMinCreateTime;
    }

    public int getXpnState() {
        return mXpnState;
    }

    public void setXpnState(int xpnState) {
        this.mXpnState = xpnState;
    }

    public int getPushType() {
        return mPushType;
    }

    public void setPushType(int mPushType) {
        this.mPushType = mPushType;
    }

    public HashMap<String, String> getLocalBizContext() {
        return localBizContext;
    }

    public void setLocalBizContext(HashMap<String, String> localBizContext) {
        this.localBizContext = localBizContext;
    }

    /**
     * True only when the context maps "hulk" to exactly "1"; a missing map or key gives false.
     */
    public boolean isHulk() {
        if (this.localBizContext != null) {
            return TextUtils.equals(this.localBizContext.get("hulk"), "1");
        }
        return false;
    }
}
