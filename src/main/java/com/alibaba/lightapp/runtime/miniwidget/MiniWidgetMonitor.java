/*
 * Reports open-link events from interactive cards to the app monitor. The lazily created singleton
 * registers the monitoring point, with five string dimensions and no measures, once in its
 * constructor, so every commit in reportOpenLink comes after registration. reportOpenLink takes
 * the conversation, message and card instance ids from the card JSON, adds the current user id and
 * the URL, and commits. Failures are logged and swallowed.
 */
package com.alibaba.lightapp.runtime.miniwidget;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import taurus.Tracker2;

/**
 * Mini组件埋点
 */
public class MiniWidgetMonitor {

    private static final String TAG = "MiniWidgetMonitor";

    private static final String MONITOR_OPEN_LINK_MODULE_NAME = "web_chatbox";
    private static final String MONITOR_OPEN_LINK_POINT = "interactiveCardOpenLink";

    private static final String DIMENSION_USER_ID_KEY = "uid";
    private static final String DIMENSION_CONVERSATION_ID_KEY = "cid";
    private static final String DIMENSION_CARD_INSTANCE_ID_KEY = "cardInstanceId";
    private static final String DIMENSION_MID_KEY = "mid";
    private static final String DIMENSION_URL_KEY = "url";

    private MiniWidgetMonitor() {
        registerOpenLinkMonitor();
    }

    public static MiniWidgetMonitor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * guarantees that exactly one instance is built, even across threads.
     */
    static final class Holder {

        static final MiniWidgetMonitor INSTANCE = new MiniWidgetMonitor();

        private Holder() {}
    }

    /**
     * The dimension keys registered here are the same constants that reportOpenLink fills, so
     * adding a dimension means changing both places.
     */
    private void registerOpenLinkMonitor() {
        DimensionSet dimens = DimensionSet.create();
        dimens.addDimension(DIMENSION_USER_ID_KEY);
        dimens.addDimension(DIMENSION_CONVERSATION_ID_KEY);
        dimens.addDimension(DIMENSION_CARD_INSTANCE_ID_KEY);
        dimens.addDimension(DIMENSION_MID_KEY);
        dimens.addDimension(DIMENSION_URL_KEY);

        MeasureSet measureSet = MeasureSet.create();
        Tracker2.getMonitor().register(MONITOR_OPEN_LINK_MODULE_NAME,
                MONITOR_OPEN_LINK_POINT, dimens, measureSet);
    }

    /**
     * 上报mini卡片openlink监控
     */
    public void reportOpenLink(JSONObject miniWidget, String url) {
        try {
            // Accepts either the card object or a wrapper that holds it under "data". For example,
            // {"data":{"renderContext":{...}}} is unwrapped one level. A null miniWidget throws
            // here, and the catch below handles it.
            if (miniWidget.getJSONObject("data") != null) {
                miniWidget = miniWidget.getJSONObject("data");
            }

            JSONObject renderCtx = null;
            if (miniWidget != null) {
                renderCtx = miniWidget.getJSONObject("renderContext");
            }
            // Nothing is reported when there is no renderContext.
            if (renderCtx == null) {
                return;
            }

            // 获取当前登录用户的ID
            DimensionValueSet dimenValues = DimensionValueSet.create();
            dimenValues.setValue(DIMENSION_USER_ID_KEY,
                    String.valueOf(MainModuleInterface.getInterfaceImpl().getUid()));
            dimenValues.setValue(DIMENSION_CONVERSATION_ID_KEY, renderCtx.getString("cid"));
            // cardInstanceId comes from the card object itself, while cid and mid come from
            // renderContext. A missing key gives a null value.
            dimenValues.setValue(DIMENSION_CARD_INSTANCE_ID_KEY, miniWidget.getString("cardInstanceId"));
            dimenValues.setValue(DIMENSION_MID_KEY, renderCtx.getString("mid"));
            dimenValues.setValue(DIMENSION_URL_KEY, url);

            MeasureValueSet measureValues = MeasureValueSet.create();
            Tracker2.getMonitor().commit(MONITOR_OPEN_LINK_MODULE_NAME, MONITOR_OPEN_LINK_POINT, dimenValues, measureValues);
        } catch (Exception e) {
            MiniLogger.traceWidget(TAG, "report openLink fail: " + e.getMessage());
        }
    }

}
