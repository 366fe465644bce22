/*
 * Opens the calendar's create-schedule page from a page request and reports the outcome back
 * through a local broadcast. create stores the request's callback id and parses the arguments into
 * JsScheduleModel. That model becomes a ScheduleCreateModel for the calendar module. A receiver
 * registered for the plugin's whole lifetime, from onCreate to onDestroy, later answers the stored
 * callback id with the boolean result.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.calendar.base.interfaces.CalendarInterface;
import com.alibaba.android.calendar.base.interfaces.ScheduleCreateModel;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.JsonUtils3;

public class Schedule extends Plugin {
    /**
     * Callback id of the most recent create. The receiver answers whatever id is stored here when
     * a result arrives, so a later create replaces an earlier one.
     */
    private String mCallbackId;

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    private BroadcastReceiver mScheduleReceiver;

    private void registerReceiver() {
        if (mScheduleReceiver != null) {
            return;
        }
        mScheduleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts carry no callback id, so every matching one is forwarded to the
                // stored mCallbackId.
                if (intent == null || !"action_schedule_create_result".equals(intent.getAction())){
                    return;
                }
                // A missing extra reads as false and is still reported with status OK.
                boolean scheduleCreateResult = intent.getBooleanExtra("key_schedule_create_result", false);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("scheduleCreateResult", scheduleCreateResult);
                    ActionResponse response = new ActionResponse(ActionResponse.Status.OK, jsonObject);
                    callback(response, mCallbackId);
                } catch (JSONException e) {
                    // If the result JSON cannot be built, the page gets code 2 instead.
                    ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "error json"));
                    callback(response, mCallbackId);
                    e.printStackTrace();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_schedule_create_result");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mScheduleReceiver, filter);
    }

    private void unregisterReceiver() {
        if (mScheduleReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mScheduleReceiver);
            mScheduleReceiver = null;
        }
    }

    @PluginAction(async = true)
    public ActionResponse create(ActionRequest request) {
        JSONObject args = request.args;
        // The callback id is stored before parsing, so both the error callback below and a later
        // broadcast reach this request.
        mCallbackId = request.callbackId;
        try {
            // Parsing goes through the arguments' JSON text. A failure here or in createSchedule
            // is sent to the page as code 3 with the exception message.
            JsScheduleModel jsScheduleModel = JsonUtils3.parseObject(args.toString(), JsScheduleModel.class);
            createSchedule(jsScheduleModel);
        } catch (Exception e) {
            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage())), mCallbackId);
        }
        return ActionResponse.furtherResponse();
    }

    private void createSchedule(JsScheduleModel jsScheduleModel) {
        // When the context is not an Activity, the page is not opened and no callback is sent from
        // here.
        if (!(getContext() instanceof Activity)){
            return;
        }
        ScheduleCreateModel scheduleCreateModel = null;
        // A null model passes a null ScheduleCreateModel to the calendar page.
        if (jsScheduleModel != null) {
            scheduleCreateModel = jsScheduleModel.toScheduleCreateModel();
        }
        CalendarInterface.getInterfaceImpl().nav2CreateScheduleEventPage((Activity) getContext(), scheduleCreateModel);
    }

    /**
     * Receives the page's arguments by JSON name: startTime, endTime and text map to start, end
     * and scheduleContent, and the other fields keep their own names. Boxed types let an absent
     * key stay null.
     */
    public static class JsScheduleModel {
        @JSONField(name = "allDay")
        public Boolean allDay;
        @JSONField(name = "startTime")
        public Long start;
        @JSONField(name = "endTime")
        public Long end;
        @JSONField(name = "text")
        public String scheduleContent;
        @JSONField(name = "remindMinutes")
        public Integer remindMinutes;
        @JSONField(name = "remindType")
        public Integer remindType;
        @JSONField(name = "repeat")
        public Integer repeat;
        @JSONField(name = "comment")
        public String comment;

        /**
         * Only fields that were present are set on the builder, so absent ones keep the builder's
         * defaults. text is also skipped when empty, while comment is set even when empty.
         */
        public ScheduleCreateModel toScheduleCreateModel() {
            ScheduleCreateModel.Builder builder = new ScheduleCreateModel.Builder();
            if (!TextUtils.isEmpty(scheduleContent))
                builder.setContent(scheduleContent);
            if (allDay != null)
                builder.setAllDay(allDay);
            if (start != null)
                builder.setStartTime(start);
            if (end != null)
                builder.setEndTime(end);
            if (remindMinutes != null)
                builder.setRemindMinutes(remindMinutes);
            if (remindType != null)
                builder.setRemindType(remindType);
            if (repeat != null)
                builder.setRepeat(repeat);
            if (comment != null)
                builder.setComment(comment);
            return builder.build();
        }
    }
}
