/*
 * Holds a flat list of per-topic sync positions and converts it to and from SyncContextModel.
 * toContextModel puts unit-less entries into topics, one per topic id. It groups entries that
 * carry a unit into a channel list per topic. toInfoModel flattens both maps back, writing each
 * map key into the topic field of every rebuilt entry. Fields that SyncTopicModel lacks do not
 * survive a round trip.
 */
package com.alibaba.wukong.idl.sync.models;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.Decodable;

public final class SyncInfoModelList implements Decodable {

    /**
     * 同步信息列表
     */
    @FieldId(1)
    public List<SyncInfoModel> syncInfoList;

    /**
     * 将列表当前的数据，转换成为上下文数据
     */
    public static SyncContextModel toContextModel(SyncInfoModelList infoList) {
        // A null model, a null list or an empty list all give null rather than an empty context.
        if (infoList == null || infoList.syncInfoList == null || infoList.syncInfoList.size() == 0) {
            return null;
        }

        SyncContextModel contextModel = new SyncContextModel();
        contextModel.topics = new HashMap<String, SyncTopicModel>();
        contextModel.unitTopics = new HashMap<String, SyncChannelListModel>();

        for (SyncInfoModel info : infoList.syncInfoList) {
            // Entries without a topic have no key to file under, so they are dropped.
            if (info == null || TextUtils.isEmpty(info.topic)) {
                continue;
            }
            String topicId = info.topic;

            SyncTopicModel topicModel = SyncTopicModel.fromInfoModel(info);
            // A unit-less entry replaces any earlier unit-less entry with the same topic, so the
            // last one wins.
            if (TextUtils.isEmpty(info.unit)) {
                contextModel.topics.put(topicId, topicModel);
            } else {
                // Entries with a unit accumulate in order. For example, topic a with units u1 then
                // u2 gives unitTopics {a: [u1 entry, u2 entry]}.
                SyncChannelListModel channelList = contextModel.unitTopics.get(info.topic);
                if (channelList == null) {
                    channelList = new SyncChannelListModel();
                    contextModel.unitTopics.put(topicId, channelList);
                }
                if (channelList.syncChannels == null) {
                    channelList.syncChannels = new ArrayList<SyncTopicModel>();
                }
                channelList.syncChannels.add(topicModel);
            }
        }

        return contextModel;
    }

    /**
     * Returns null only for a null context. A context with both maps null or empty yields an empty
     * list, and entries come out in the maps' iteration order.
     */
    public static SyncInfoModelList toInfoModel(SyncContextModel contextModel) {
        if (contextModel == null) {
            return null;
        }

        SyncInfoModelList infoModelList = new SyncInfoModelList();
        infoModelList.syncInfoList = new ArrayList<SyncInfoModel>();

        if (contextModel.topics != null) {
            for (Map.Entry<String, SyncTopicModel> entry : contextModel.topics.entrySet()) {
                // The map key becomes the rebuilt entry's topic, and null values are skipped.
                SyncInfoModel model = SyncTopicModel.toInfoModel(entry.getValue(), entry.getKey());
                if (model == null) {
                    continue;
                }
                infoModelList.syncInfoList.add(model);
            }
        }

        if (contextModel.unitTopics != null) {
            for (Map.Entry<String, SyncChannelListModel> entry : contextModel.unitTopics.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // Every element of the channel list is rebuilt with this entry's key as its topic.
                // A null syncChannels makes the helper return null, and the entry is skipped.
                List<SyncInfoModel> list = SyncTopicModel.toInfoModelList(
                        entry.getValue().syncChannels, entry.getKey());
                if (list == null) {
                    continue;
                }
                infoModelList.syncInfoList.addAll(list);
            }
        }

        return infoModelList;
    }

    /**
     * Only id 1 sets the list; the cast does not check element types.
     */
    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.syncInfoList = (List<SyncInfoModel>) object;
                break;
            default:
                break;

        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SyncInfoModelList{");
        builder.append("syncInfoList=").append(syncInfoList);
        builder.append('}');
        return builder.toString();
    }
}
