/*
 * Handles sync para data registered with "12" and 12100 that carries a new device id. It acks the
 * batch at once and then applies only the first model: it replaces the stored device id, passes
 * the model's message to the auth listener's notifyReset, and logs out of LWP. An empty list or a
 * null first model changes nothing after the ack.
 */
package com.alibaba.wukong.auth;

import android.content.Context;

import com.alibaba.wukong.idl.auth.models.ResetDidModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncParaDataHandler;
import com.selrovel.protocol.android.LWP;

import java.util.List;

import com.alibaba.wukong.auth.DeviceIdProvider;
import taurus.TraceUploader;

public class ResetDidHandler extends SyncParaDataHandler<ResetDidModel> {

    public AuthBase authListener;

    public ResetDidHandler(AuthBase authListener) {
        super("12", 12100, ResetDidModel.class);
        this.authListener = authListener;
    }

    @Override
    public void onReceived(final List<ResetDidModel> models, final SyncAck callback) {
        callback.success();
        if (models != null && !models.isEmpty()) {
            ResetDidModel model = models.get(0);
            if (null == model) {
                return;
            }
            Context ctx = AuthService.getInstance().getContext();
            TraceUploader.logEvent("ResetDidHandler", "[SYNC] did reset " + DeviceIdProvider.getDeviceId(ctx) + " -> " + model.newDid, "base");
            DeviceIdProvider.setDeviceId(ctx, model.newDid);
            if (authListener != null) {
                authListener.notifyReset(model.msg);
            }
            LWP.logout();
        }
    }
}
