/*
 * Holds the list of per-unit sync channels recorded for one topic. It is the value type of
 * SyncContextModel.unitTopics.
 */
package com.alibaba.wukong.idl.sync.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class SyncChannelListModel implements Decodable {

    /**
     * 同步通道列表
     */
    @FieldId(1)
    public List<SyncTopicModel> syncChannels;

    /**
     * Only id 1 sets the list; the cast does not check element types.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.syncChannels = (List<SyncTopicModel>) object;
                break;
            default:
                break;

        }
    }

    @Override
    public String toString() {
        // Relies on the list's own toString, which calls SyncTopicModel.toString for each element.
        return "SyncChannelListModel{" + "syncChannels=" + syncChannels + '}';
    }
}
