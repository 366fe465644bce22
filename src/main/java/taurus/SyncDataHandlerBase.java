/*
 * A handler of sync data: the object types (and stream) it takes, whether its data arrives
 * packaged, and onReceived, which gets each batch of decoded models with the ack to answer.
 */
package taurus;

import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;

import java.util.List;

public interface SyncDataHandlerBase<T> {

    boolean isPackaged();

    SyncDataHandler.TypeFilter getTypeFilter();

    void onReceived(List<T> data, SyncAck ack);
}
