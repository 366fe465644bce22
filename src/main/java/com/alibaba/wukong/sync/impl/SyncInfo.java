/*
 * Where one sync topic stands: its pts (last position), seq, timestamp and high pts, the
 * too-long-2 tag of the last reset, and its topic and unit. Converts to and from the IDL models
 * that the sync RPCs carry.
 */
package com.alibaba.wukong.sync.impl;

import com.alibaba.wukong.idl.sync.models.SyncChannelListModel;
import com.alibaba.wukong.idl.sync.models.SyncInfoModel;
import com.alibaba.wukong.idl.sync.models.SyncTopicModel;

import java.util.ArrayList;
import java.util.List;

public class SyncInfo {

    public long mPts;
    public long mSeq;
    public long mTimestamp;
    public long mHighPts;
    public String mTooLong2Tag;
    public String mTopic;
    public String mUnit;

    public SyncInfo cloneSyncInfo() {
        SyncInfo copy = new SyncInfo();
        copy.mPts = mPts;
        copy.mSeq = mSeq;
        copy.mTimestamp = mTimestamp;
        copy.mHighPts = mHighPts;
        copy.mTooLong2Tag = mTooLong2Tag;
        copy.mTopic = mTopic;
        copy.mUnit = mUnit;
        return copy;
    }

    private static long unbox(Long value) {
        return value == null ? 0L : value;
    }

    public static SyncInfo fromModel(SyncInfoModel model) {
        if (model == null) {
            return null;
        }
        SyncInfo info = new SyncInfo();
        info.mPts = unbox(model.pts);
        info.mSeq = unbox(model.seq);
        info.mTimestamp = unbox(model.timestamp);
        info.mHighPts = unbox(model.highPts);
        info.mTopic = model.topic;
        info.mUnit = model.unit;
        return info;
    }

    public SyncInfoModel toModel() {
        SyncInfoModel model = new SyncInfoModel();
        model.pts = mPts;
        model.seq = mSeq;
        model.timestamp = mTimestamp;
        model.highPts = mHighPts;
        model.topic = mTopic;
        model.unit = mUnit;
        return model;
    }

    public static SyncTopicModel toSyncTopicModel(SyncInfo info) {
        if (info == null) {
            return null;
        }
        SyncTopicModel model = new SyncTopicModel();
        model.pts = info.mPts;
        model.seq = info.mSeq;
        model.timestamp = info.mTimestamp;
        model.highPts = info.mHighPts;
        model.tag = info.mTooLong2Tag;
        model.unit = info.mUnit;
        return model;
    }

    public static SyncChannelListModel toSyncChannelListModel(List<SyncInfo> infos) {
        SyncChannelListModel model = new SyncChannelListModel();
        model.syncChannels = new ArrayList<SyncTopicModel>();
        if (infos != null) {
            for (SyncInfo info : infos) {
                SyncTopicModel topic = toSyncTopicModel(info);
                if (topic != null) {
                    model.syncChannels.add(topic);
                }
            }
        }
        return model;
    }

    @Override
    public String toString() {
        return "SyncInfo{topic=" + mTopic + ", unit=" + mUnit + ", pts=" + mPts + ", seq=" + mSeq
                + ", highPts=" + mHighPts + ", timestamp=" + mTimestamp + ", tag=" + mTooLong2Tag + "}";
    }
}
