/*
 * Holds the sync context as two maps keyed by topic id. topics keeps one SyncTopicModel per topic
 * whose info had no unit. unitTopics keeps, per topic, the list of unit-bearing entries.
 * SyncInfoModelList converts between this form and a flat list.
 */
package com.alibaba.wukong.idl.sync.models;

import com.alibaba.fastjson.JSONObject;
import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

/**
 * 服务器和客户端数据同步的上下文
 */
public final class SyncContextModel implements Decodable {

    /**
     * 不带unit的同步通道
     */
    @FieldId(1)
    public Map<String, SyncTopicModel> topics;

    /**
     * 带unit的同步通道列表
     */
    @FieldId(2)
    public Map<String, SyncChannelListModel> unitTopics;

    /**
     * Id 1 fills topics and id 2 fills unitTopics. Both casts are unchecked.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.topics = (Map<String, SyncTopicModel>) object;
                break;
            case 2:
                this.unitTopics = (Map<String, SyncChannelListModel>) object;
                break;
            default:
                break;

        }
    }

    @Override
    public String toString() {
        // Serializes the model with fastjson. If serialization throws, an empty string is returned
        // instead of letting the exception escape.
        try {
            return JSONObject.toJSONString(this);
        } catch (Exception e) {
            return "";
        }
    }
}
