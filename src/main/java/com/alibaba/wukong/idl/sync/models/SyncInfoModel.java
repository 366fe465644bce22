/*
 * Carries one topic's sync position: pts, seq, highPts, last timestamp, tooLong2 tag, unit,
 * channel and pipeline, plus min create time and per-unit and per-stream progress maps.
 * SyncService takes it for getDiff, getState and ackDiff, and getState returns it.
 * SyncTopicModel.fromInfoModel and toInfoModel convert it. That conversion keeps topic only as a
 * map key, and it drops minCreateTime, otherUnitSyncInfo and streamSyncInfo.
 */
package com.alibaba.wukong.idl.sync.models;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

/**
 * Field ids here differ from SyncTopicModel's: seq is 2 here but 3 there. Ids cannot be carried
 * over between the two.
 */
public final class SyncInfoModel implements Decodable {

    /**
     * 同步的消息pts
     */
    @FieldId(1)
    public Long pts;

    /**
     * seq
     */
    @FieldId(2)
    public Long seq;

    /**
     * 上次同步的时间戳
     */
    @FieldId(3)
    public Long timestamp;

    /**
     * highPts
     */
    @FieldId(4)
    public Long highPts;

    /**
     * tooLong2 标记
     */
    @FieldId(5)
    public String tooLong2Tag;

    /**
     * 消息的topic
     */
    @FieldId(6)
    public String topic;

    /**
     * 最小创建时间
     */
    @FieldId(7)
    public Long minCreateTime;

    /**
     * 所属单元
     */
    @FieldId(8)
    public String unit;

    /**
     * 其他单元的同步状态
     */
    @FieldId(9)
    public Map<String, UnitSyncInfoModel> otherUnitSyncInfo;

    /**
     * stream 同步进度
     */
    @FieldId(10)
    public Map<String, StreamSyncInfoModel> streamSyncInfo;

    /**
     * 通道
     */
    @FieldId(value = 11)
    public String channel;

    /**
     * 客户端pipeline
     */
    @FieldId(value = 12)
    public String pipeline;

    /**
     * Each id from 1 to 12 sets exactly one field. Other ids are ignored, and a value of the wrong
     * type throws ClassCastException.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.pts = (Long) object;
                break;
            case 2:
                this.seq = (Long) object;
                break;
            case 3:
                this.timestamp = (Long) object;
                break;
            case 4:
                this.highPts = (Long) object;
                break;
            case 5:
                this.tooLong2Tag = (String) object;
                break;
            case 6:
                this.topic = (String) object;
                break;
            case 7:
                this.minCreateTime = (Long) object;
                break;
            case 8:
                this.unit = (String) object;
                break;
            case 9:
                // The map casts for ids 9 and 10 are unchecked. A wrong key or value type shows up
                // only when an entry is read.
                this.otherUnitSyncInfo = (Map<String, UnitSyncInfoModel>) object;
                break;
            case 10:
                this.streamSyncInfo = (Map<String, StreamSyncInfoModel>) object;
                break;
            case 11:
                this.channel = (String) object;
                break;
            case 12:
                this.pipeline = (String) object;
                break;
            default:
                break;

        }
    }

    /**
     * String fields are wrapped in single quotes, so a null topic prints as topic='null'. Numbers
     * and maps print unquoted, and maps use their entries' toString.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SyncInfoModel{");
        builder.append("pts=").append(pts);
        builder.append(", seq=").append(seq);
        builder.append(", timestamp=").append(timestamp);
        builder.append(", highPts=").append(highPts);
        builder.append(", tooLong2Tag='").append(tooLong2Tag).append('\'');
        builder.append(", topic='").append(topic).append('\'');
        builder.append(", minCreateTime=").append(minCreateTime);
        builder.append(", unit='").append(unit).append('\'');
        builder.append(", otherUnitSyncInfo=").append(otherUnitSyncInfo);
        builder.append(", streamSyncInfo=").append(streamSyncInfo);
        builder.append(", channel='").append(channel).append('\'');
        builder.append(", pipeline='").append(pipeline).append('\'');
        builder.append('}');
        return builder.toString();
    }
}
