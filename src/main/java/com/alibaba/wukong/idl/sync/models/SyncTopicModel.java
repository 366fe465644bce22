/*
 * Stores one topic's sync position inside SyncContextModel, where the topic id is the map key
 * rather than a field. The static helpers convert to and from SyncInfoModel. fromInfoModel copies
 * eight fields and maps tooLong2Tag to tag. toInfoModel copies them back and takes the topic from
 * its caller. toInfoModelList applies toInfoModel to a whole channel list under one topic id.
 */
package com.alibaba.wukong.idl.sync.models;

import com.selrovel.idl.FieldId;

import java.util.ArrayList;
import java.util.List;

import taurus.Decodable;

public final class SyncTopicModel implements Decodable {

    /**
     * 同步的消息pts
     */
    @FieldId(1)
    public Long pts;

    /**
     * highPts
     */
    @FieldId(2)
    public Long highPts;

    /**
     * seq
     */
    @FieldId(3)
    public Long seq;

    /**
     * 上次同步的时间戳
     */
    @FieldId(4)
    public Long timestamp;

    /**
     * tooLong2 标记
     */
    @FieldId(5)
    public String tag;

    /**
     * 所属单元
     */
    @FieldId(6)
    public String unit;

    /**
     * 通道
     */
    @FieldId(value = 7)
    public String channel;

    /**
     * 客户端pipeline
     */
    @FieldId(value = 8)
    public String pipeline;

    /**
     * Returns null for null input. topic, minCreateTime, otherUnitSyncInfo and streamSyncInfo are
     * not copied, because this model has no fields for them.
     */
    public static SyncTopicModel fromInfoModel(SyncInfoModel infoModel) {
        if (infoModel == null) {
            return null;
        }

        SyncTopicModel topicModel = new SyncTopicModel();
        topicModel.pts = infoModel.pts;
        topicModel.highPts = infoModel.highPts;
        topicModel.seq = infoModel.seq;
        topicModel.timestamp = infoModel.timestamp;
        topicModel.tag = infoModel.tooLong2Tag;
        topicModel.unit = infoModel.unit;
        topicModel.channel = infoModel.channel;
        topicModel.pipeline = infoModel.pipeline;
        return topicModel;
    }

    /**
     * Returns null for a null model. The topic argument fills infoModel.topic, and the fields this
     * model lacks stay null on the result.
     */
    public static SyncInfoModel toInfoModel(SyncTopicModel topicModel, String topic) {
        if (topicModel == null) {
            return null;
        }

        SyncInfoModel infoModel = new SyncInfoModel();
        infoModel.pts = topicModel.pts;
        infoModel.highPts = topicModel.highPts;
        infoModel.seq = topicModel.seq;
        infoModel.timestamp = topicModel.timestamp;
        infoModel.tooLong2Tag = topicModel.tag;
        infoModel.unit = topicModel.unit;
        infoModel.channel = topicModel.channel;
        infoModel.pipeline = topicModel.pipeline;
        infoModel.topic = topic;

        return infoModel;
    }

    /**
     * A null list returns null, but an empty list returns an empty list. Null elements are
     * skipped, so [t1, null, t2] yields two entries, both with topic topicId.
     */
    public static List<SyncInfoModel> toInfoModelList(List<SyncTopicModel> topics, String topicId) {
        if (topics == null) {
            return null;
        }

        List<SyncInfoModel> list = new ArrayList<SyncInfoModel>();
        for (SyncTopicModel topic : topics) {
            SyncInfoModel infoModel = toInfoModel(topic, topicId);
            if (infoModel == null) {
                continue;
            }
            list.add(infoModel);
        }
        return list;
    }

    /**
     * Ids 1 to 8 each set one field and other ids are ignored. Note that highPts is 2 and seq is 3
     * here, not the ids SyncInfoModel uses.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.pts = (Long) object;
                break;
            case 2:
                this.highPts = (Long) object;
                break;
            case 3:
                this.seq = (Long) object;
                break;
            case 4:
                this.timestamp = (Long) object;
                break;
            case 5:
                this.tag = (String) object;
                break;
            case 6:
                this.unit = (String) object;
                break;
            case 7:
                this.channel = (String) object;
                break;
            case 8:
                this.pipeline = (String) object;
                break;
            default:
                break;

        }
    }

    /**
     * String fields are wrapped in single quotes, so a null unit prints as unit='null'.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SyncTopicModel{");
        builder.append("pts=").append(pts);
        builder.append(", highPts=").append(highPts);
        builder.append(", seq=").append(seq);
        builder.append(", timestamp=").append(timestamp);
        builder.append(", tag='").append(tag).append('\'');
        builder.append(", unit='").append(unit).append('\'');
        builder.append(", channel='").append(channel).append('\'');
        builder.append(", pipeline='").append(pipeline).append('\'');
        builder.append('}');
        return builder.toString();
    }
}
