/*
 * Describes a batch of synced data: its start and end seq, timestamp, maximum pts and highPts, min
 * create time, whether more data remains, and the data items. getDiff in SyncService returns this
 * type.
 */
package com.alibaba.wukong.idl.sync.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * Field ids run 1 to 8 in declaration order.
 */
public final class SyncPushPackageModel implements Decodable {

    /**
     * 推送的起始seq
     */
    @FieldId(1)
    public Long startSeq;

    /**
     * 推送的结束seq
     */
    @FieldId(2)
    public Long endSeq;

    /**
     * 时间戳
     */
    @FieldId(3)
    public Long timestamp;



    /**
     * 最大的pts
     */
    @FieldId(4)
    public Long maxPts;

    /**
     * 是否还有更多数据
     */
    @FieldId(5)
    public Boolean hasMore;

    /**
     * 推送的数据列表
     */
    @FieldId(6)
    public List<SyncDataModel> data;

    /**
     * 最大的highPts
     */
    @FieldId(7)
    public Long maxHighPts;

    /**
     * 最小创建时间
     */
    @FieldId(8)
    public Long minCreateTime;

    /**
     * Each id from 1 to 8 sets one field and other ids are ignored. hasMore stays null, not false,
     * until it is decoded.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.startSeq = (Long) object;
                break;
            case 2:
                this.endSeq = (Long) object;
                break;
            case 3:
                this.timestamp = (Long) object;
                break;
            case 4:
                this.maxPts = (Long) object;
                break;
            case 5:
                this.hasMore = (Boolean) object;
                break;
            case 6:
                // Unchecked cast: items are only checked as SyncDataModel when they are read.
                this.data = (List<SyncDataModel>) object;
                break;
            case 7:
                this.maxHighPts = (Long) object;
                break;
            case 8:
                this.minCreateTime = (Long) object;
                break;
            default:
                break;

        }
    }
}
