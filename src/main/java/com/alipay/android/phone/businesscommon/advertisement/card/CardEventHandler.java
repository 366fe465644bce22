/*
 * Parses the JSON bound to a card event and dispatches on its "action" field to one of four
 * abstract hooks that subclasses implement. Each hook receives a small value object built from the
 * same JSON. The mapping is: "jump" to onJump, "close" to onReport with a ReportAction,
 * "reportAction" to onBehavior with a BehaviorAction, and "resize" to onResize. Unknown actions,
 * unparsable data, and any Exception thrown while handling, including one from a subclass hook,
 * end the call silently.
 */
package com.alipay.android.phone.businesscommon.advertisement.card;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.businesscommon.advertisement.support.CommonUtil;
import com.alipay.android.phone.businesscommon.advertisement.support.JsonUtil2;
import com.alipay.mobile.antcardsdk.api.model.CSEvent;

import java.util.Map;

public abstract class CardEventHandler implements CardEventListener {
    @Override
    public void onEvent(CSEvent event) {
        if (null == event) {
            return;
        }

        // bindData must be a JSON object string; a null or empty parse result stops handling.
        String bindData = event.getBindData();

        JSONObject joEvent = null;

        try {
            joEvent = JSON.parseObject(bindData);
            if (!CommonUtil.isJsonObjectNotEmpty(joEvent)) {
                return;
            }

            String action = JsonUtil2.getString(joEvent, "action");

            if (TextUtils.isEmpty(action)) {
                return;
            }

            // An action outside the four cases matches nothing and is ignored.
            switch (action) {
                case "jump":
                    handleJump(joEvent);
                    break;
                case "close":
                    handleClose(joEvent);
                    break;
                case "reportAction":
                    handleReport(joEvent);
                    break;
                case "resize":
                    handleResize(joEvent);
                    break;
            }

        } catch (Exception e) {
        }
    }

    private void handleJump(JSONObject joEvent) {
        JumpAction jumpAction = JumpAction.fromJson(joEvent);
        onJump(jumpAction);
    }

    private void handleClose(JSONObject joEvent) {
        ReportAction closeAction = ReportAction.fromJson(joEvent);
        onReport(closeAction);
    }

    private void handleReport(JSONObject joEvent) {
        BehaviorAction behaviorAction = BehaviorAction.fromJson(joEvent);
        onBehavior(behaviorAction);
    }

    private void handleResize(JSONObject joEvent) {
        ResizeAction resizeAction = ResizeAction.fromJson(joEvent);
        onResize(resizeAction);
    }

    public abstract void onReport(ReportAction action);

    public abstract void onJump(JumpAction action);

    public abstract void onBehavior(BehaviorAction action);

    public abstract void onResize(ResizeAction action);

    /**
     * Each fromJson below reads only the keys it needs, and missing keys leave defaults of 0,
     * false or null. extInfo stays null unless extInfoMap is a non-empty object, and then it holds
     * only that object's String values.
     */
    public static class ResizeAction {
        private Map<String, String> extInfo;
        private int height;
        private int width;

        private static ResizeAction fromJson(JSONObject joEvent) {
            ResizeAction action = new ResizeAction();

            // Example: {"action":"resize","width":"300"} gives width 300 through fastjson's number
            // conversion, height 0 and extInfo null.
            action.width = JsonUtil2.getInt(joEvent, "width", 0);
            action.height = JsonUtil2.getInt(joEvent, "height", 0);

            JSONObject joExtInfo = JsonUtil2.getJsonObject(joEvent, "extInfoMap");
            if (CommonUtil.isJsonObjectNotEmpty(joExtInfo)) {
                action.extInfo = JsonUtil2.toStringMap(joExtInfo);
            }

            return action;
        }
    }

    public static class JumpAction {
        private String actionUrl;
        private boolean report;
        private Map<String, String> extInfo;

        private static JumpAction fromJson(JSONObject joEvent) {
            JumpAction action = new JumpAction();

            // actionUrl is null when absent; report defaults to false.
            action.actionUrl = JsonUtil2.getString(joEvent, "actionUrl");
            action.report = JsonUtil2.getBoolean(joEvent, "report", false);

            JSONObject joExtInfo = JsonUtil2.getJsonObject(joEvent, "extInfoMap");
            if (CommonUtil.isJsonObjectNotEmpty(joExtInfo)) {
                action.extInfo = JsonUtil2.toStringMap(joExtInfo);
            }

            return action;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public boolean isReport() {
            return report;
        }
    }

    public static class ReportAction {
        private boolean report;
        private Map<String, String> extInfo;

        /**
         * Built for "close" events; report defaults to false when the value is missing or is not a
         * boolean fastjson can convert.
         */
        private static ReportAction fromJson(JSONObject joEvent) {
            ReportAction action = new ReportAction();

            action.report = JsonUtil2.getBoolean(joEvent, "report", false);

            JSONObject joExtInfo = JsonUtil2.getJsonObject(joEvent, "extInfoMap");
            if (CommonUtil.isJsonObjectNotEmpty(joExtInfo)) {
                action.extInfo = JsonUtil2.toStringMap(joExtInfo);
            }

            return action;
        }

        public boolean isReport() {
            return report;
        }
    }

    public static class BehaviorAction {
        private Map<String, String> extInfo;
        private String behavior;

        /**
         * Built for "reportAction" events; behavior is the string form of the "behavior" value, or
         * null when absent.
         */
        private static BehaviorAction fromJson(JSONObject joEvent) {
            BehaviorAction action = new BehaviorAction();

            action.behavior = JsonUtil2.getString(joEvent, "behavior");

            JSONObject joExtInfo = JsonUtil2.getJsonObject(joEvent, "extInfoMap");
            if (CommonUtil.isJsonObjectNotEmpty(joExtInfo)) {
                action.extInfo = JsonUtil2.toStringMap(joExtInfo);
            }

            return action;
        }

        public String getBehavior() {
            return behavior;
        }
    }
}
