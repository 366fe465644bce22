/*
 * Posted through ServiceLocator2.post when the read state of dings changed, so that lists and
 * badges refresh: either for one ding (its dingId) or for a whole kind at once (type 1 = every ding
 * marked read, 3 = every ding comment marked read). Listeners hear it on the main thread.
 */
package com.alibaba.taurus.ding.readinfo;

import taurus.Message2;

public class DingMsgReadStatusChangedMessage implements Message2 {
    public final String dingId;
    public final int type;

    public DingMsgReadStatusChangedMessage(String dingId) {
        this.dingId = dingId;
        this.type = 0;
    }

    public DingMsgReadStatusChangedMessage(int type) {
        this.dingId = null;
        this.type = type;
    }

    @Override
    public int getThreadMode() {
        return 1;
    }
}
