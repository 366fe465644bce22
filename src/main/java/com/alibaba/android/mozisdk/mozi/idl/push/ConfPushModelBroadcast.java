/*
 * Receives every conference push model (the conference push type registered by
 * ConfPushRegister.registerConfPush) as it arrives, before the raw handlers of
 * ConfPushEventDispatcher see it.
 */
package com.alibaba.android.mozisdk.mozi.idl.push;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfPushModel;

public interface ConfPushModelBroadcast {
    void onPush(MoziConfPushModel pushModel);
}
