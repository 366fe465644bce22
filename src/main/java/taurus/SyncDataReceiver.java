/*
 * Consumer of SyncData batches. Each delivery also carries extension data and a stream ack object.
 */
package taurus;

import com.alibaba.android.sync.SyncData;
import com.alibaba.android.sync.SyncDataExtend;
import com.alibaba.android.sync.SyncStreamAck;

import java.util.ArrayList;

public interface SyncDataReceiver {
    // 期望收到的数据类型
    ArrayList<Integer> supportTypes();

    void onReceived(ArrayList<SyncData> syncDatas, SyncDataExtend syncDataExtend, SyncStreamAck streamAck);

    // 描述信息
    String description();
}
