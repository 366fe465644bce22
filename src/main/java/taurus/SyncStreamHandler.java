/*
 * Consumer of sync streams: it reports the integer ids and the channel id it serves. It receives
 * each batch of sync data together with extra data and an acknowledgement object.
 */
package taurus;

import com.dingtalk.nest.core_plugin.NestSyncData;
import com.dingtalk.nest.core_plugin.NestSyncDataExtend;
import com.dingtalk.nest.core_plugin.NestSyncStreamAck;

import java.util.ArrayList;

public interface SyncStreamHandler {
    ArrayList<Integer> getIds();

    void onSyncData(ArrayList<NestSyncData> dataList, NestSyncDataExtend dataExtend, NestSyncStreamAck streamAck);

    String getChannelId();
}
