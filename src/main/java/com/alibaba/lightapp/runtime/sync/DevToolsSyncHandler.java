/*
 * Receives WebView debug orders as a list, acknowledges them at once and acts only on the last
 * one. A debugType of 0 goes to handleDebugStart, 1 goes to handleDebugEnd, and any other value is
 * ignored. Both handlers write the same two preference keys, the switch flag and the order itself,
 * so each new order replaces what the previous one left.
 */
package com.alibaba.lightapp.runtime.sync;

import com.alibaba.lightapp.runtime.LightAppLazyLoadHelper;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncParaDataHandler;

import java.util.List;

import taurus.JsonUtils3;
import taurus.PreferenceStore;

/**
 * 处理开发工具下发的 WebView 调试指令
 */
public class DevToolsSyncHandler extends SyncParaDataHandler<DebugWebViewOrder> {
    private static final int DEBUG_START_TYPE = 0;
    private static final int DEBUG_END_TYPE = 1;

    private static final int WEBVIEW_DEBUG_SWITCH_TYPE = 12150;

    public DevToolsSyncHandler() {
        super("12", WEBVIEW_DEBUG_SWITCH_TYPE, DebugWebViewOrder.class);
    }

    @Override
    public void onReceived(List<DebugWebViewOrder> list, SyncAck ack) {
        // Runs first, before the ack, so it happens even when the list turns out to be empty.
        LightAppLazyLoadHelper.checkInit();

        // The ack is sent before the list is checked, so empty or unusable lists are acknowledged
        // too.
        ack.success();

        if (list == null || list.isEmpty()) {
            RuntimeTrace.trace("WebConfig", "",
                    "DevToolsSyncHandler_Fail",
                    "onTaskRemindArrived,list is empty ");
            return;
        }

        // 只处理最后一条数据
        DebugWebViewOrder debugWebViewOrder = list.get(list.size() - 1);

        // Tracing is wrapped so that a failure in JsonUtils3.a only prints the stack trace and
        // processing continues.
        try {
            RuntimeTrace.trace("WebConfig", "",
                    "DevToolsSyncHandler_Result",
                    "debugWebViewOrder= ", JsonUtils3.a(debugWebViewOrder));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (debugWebViewOrder == null) {
            return;
        }


        // DEBUG_START_TYPE and DEBUG_END_TYPE are this class's own 0 and 1, separate from
        // DebugWebViewOrder's INTERNAL_DEV and NORMAL_DEV, which share the same values.
        switch (debugWebViewOrder.debugType) {
            case DEBUG_START_TYPE:
                // 开始 debug
                handleDebugStart(debugWebViewOrder);
                break;
            case DEBUG_END_TYPE:
                // 关闭 debug
                handleDebugEnd(debugWebViewOrder);
                break;
            default:
                break;
        }

    }

    private void handleDebugStart(DebugWebViewOrder order) {
        // The flag is passed before the order info, so if JsonUtils3.a throws, the flag is already
        // true while the info key keeps its earlier value.
        PreferenceStore.putBoolean("WEBVIEW_DEBUG_START_SWITCH_KEY", true);
        try {
            PreferenceStore.putString("WEBVIEW_DEBUG_INFO_KEY", JsonUtils3.a(order));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDebugEnd(DebugWebViewOrder order) {
        // Same as handleDebugStart except that false is passed; the ending order is stored under
        // the same info key.
        PreferenceStore.putBoolean("WEBVIEW_DEBUG_START_SWITCH_KEY", false);
        try {
            PreferenceStore.putString("WEBVIEW_DEBUG_INFO_KEY", JsonUtils3.a(order));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
