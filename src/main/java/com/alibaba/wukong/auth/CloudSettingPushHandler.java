/*
 * Handles pushes on the "single_setting" topic by converting every pushed CloudSettingModel and
 * handing the whole list to the cloud setting service in one bulkMerge call. A trace session logs
 * the pushed and local versions with the message id. The push is acknowledged after a successful
 * merge, or at once when it carries nothing.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.idl.setting.models.CloudSettingModel;
import com.alibaba.wukong.idl.setting.models.CloudSettingPushModel;
import com.alibaba.wukong.settings.CloudSetting;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.List;

import taurus.AckHelper;
import taurus.CloudSettingServiceProxy;
import taurus.CommonUtils2;
import taurus.TraceUploader;
import taurus.TraceWrapper;

public class CloudSettingPushHandler extends ReceiverMessageHandler {

    public CloudSettingPushHandler() {
        super("single_setting", CloudSettingPushModel.class);
    }

    @Override
    public void onReceived(Object object, ReceiverMessageHandler.a_2 ack) {
        handleSettingPush((CloudSettingPushModel) object, ack);
    }

    /**
     * 处理云设置
     */
    public void handleSettingPush(CloudSettingPushModel push, ReceiverMessageHandler.a_2 ack) {
        // A null push or null settings list is acknowledged straight away, with no trace session
        // and no merge.
        if (push == null || push.cloudSettings == null) {
            AckHelper.ackDefault(ack);
            return;
        }

        TraceWrapper trace = null;
        try {
            trace = TraceUploader.startTraceSession("[TAG] push setting", "base");

            long currentVer = CloudSettingServiceProxy.getInstance().getVersion();
            // The versions are only logged; nothing compares them, so the merge runs even when the
            // pushed version is not newer. A null ack logs an empty message id.
            trace.logInfoPair("[Push] receive setting ver="
                    + CommonUtils2.unboxLong(push.latestVersion) + " current=" + currentVer,
                    ack != null ? ack.getMid() : "");

            List<CloudSettingModel> settings = push.cloudSettings;
            ArrayList<CloudSetting> mergeList = new ArrayList<>();
            for (CloudSettingModel settingModel : settings) {
                mergeList.add(CloudSettingConverter.toCloudSetting(settingModel));
            }

            CloudSettingServiceProxy.getInstance().bulkMerge(mergeList);
            // The ack is sent only after bulkMerge returns. If conversion or the merge throws, no
            // ack is sent and the exception propagates.
            AckHelper.ackDefault(ack);
        } finally {
            // Runs on both success and exception. trace is still null if startTraceSession itself
            // threw.
            TraceUploader.closeTraceSession(trace);
        }
    }
}
