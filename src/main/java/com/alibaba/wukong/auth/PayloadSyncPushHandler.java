/*
 * Receives sync data registered under "4" and 3501, acknowledges it, and converts each
 * PayloadModel into a SyncBlock dispatched through PayloadRegistry.
 */
package com.alibaba.wukong.auth;

import android.util.Log;

import com.alibaba.wukong.idl.push.models.PayloadModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;

import java.util.ArrayList;
import java.util.List;

import taurus.SyncBlock;

@Deprecated
public class PayloadSyncPushHandler extends SyncDataHandler<PayloadModel> {

    public PayloadSyncPushHandler() {
        super("4", 3501, PayloadModel.class);
    }

    @Override
    public void onReceived(List<PayloadModel> list, SyncAck ack) {
        Log.v("CustomSyncPushHandler", "receive CustomSyncModel");
        // A null list is only logged, with no ack. Otherwise success is acknowledged before
        // conversion and dispatch.
        if (list == null) {
            Log.w("CustomSyncPushHandler", "received CustomSyncModel is invalid");
        } else {
            ack.success();

            ArrayList<SyncBlock> bs = new ArrayList<SyncBlock>();
            // Each model becomes one block in list order, with type copied to code and content
            // copied to payload.
            for (PayloadModel m : list) {
                SyncBlock b = new SyncBlock();
                b.code = m.type;
                b.payload = m.content;

                bs.add(b);
            }
            PayloadRegistry.dispatch(bs);

        }
    }

}
