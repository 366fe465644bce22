/*
 * Exposes three asynchronous actions to a light app runtime. The first parses JSON arguments into
 * a create-info object and opens a creation page. The other two open and close a side-bar
 * container. Each action needs the plugin context to be an Activity. Failures are returned as
 * ERROR responses built by buildErrorResult rather than thrown, using code 2 for JSON that parses
 * to nothing and code 3 for everything else. The side-bar actions also log each failure through
 * RuntimeTrace.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.ding.base.interfaces.DingConstants;
import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.task.base.interfaces.TaskInterface;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.List;

import org.json.JSONObject;

import taurus.JsonUtils3;
import taurus.StringUtils2;
import taurus.SidePairStore;

public class Task extends Plugin {
    /**
     * Passed as the first argument to every RuntimeTrace.trace call in this class, so all of its
     * traces share one module tag.
     */
    private static final String MODULE = "task";

    public static class JsTaskModel {
        @JSONField(name = "text")
        public String mContent;

        @JSONField(name = "parentDingId")
        public Integer mParentDingId;

        @JSONField(name = "bizType")
        public Integer mBizType;

        @JSONField(name = "subBizType")
        public Integer mSubBizType;

        @JSONField(name = "executorUids")
        public List<Long> mExecutorUids;

        @JSONField(name = "ccUids")
        public List<Long> mCcUids;

        @JSONField(name = "deadlineMillis")
        public Long mDeadlineMillis;

        @JSONField(name = "sendAlertType")
        public Integer mSendAlertType;

        @JSONField(name = "remindMinutes")
        public Integer mRemindMinutes;

        @JSONField(name = "remindAlertType")
        public Integer mRemindAlertType;

        /**
         * Copies only non-null fields onto a fresh builder, so keys absent from the args keep the
         * builder's defaults. For example, {"text":"hi","ccUids":[1,2]} sets content "hi", cc uids
         * [1,2] and cc count 2; beyond that, only the multi-confirm flag is set.
         */
        public DingCreateInfo toDingCreateInfo() {
            DingCreateInfo.Builder builder = new DingCreateInfo.Builder();
            if (mContent != null) {
                builder.setContent(mContent);
            }

            if (mParentDingId != null) {
                // The builder takes the parent id as a string, so an Integer 42 is passed as "42".
                builder.setParentDingId(String.valueOf(mParentDingId));
            }

            if (mBizType != null) {
                builder.setBizType(mBizType);
            }

            if (mSubBizType != null) {
                builder.setSubBizType(mSubBizType);
            }

            if (mExecutorUids != null) {
                builder.setExecutorUids(mExecutorUids);
            }

            if (mCcUids != null) {
                builder.setCcUids(mCcUids);
                // The count is derived from the list size, not read from the args, so the count
                // and the list always agree.
                builder.setCcUidCount(mCcUids.size());
            }

            if (mDeadlineMillis != null) {
                builder.setDeadline(mDeadlineMillis);
            }

            if (mSendAlertType != null) {
                builder.setSendAlertType(mSendAlertType);
            }

            if (mRemindMinutes != null) {
                // remindMinutes is not passed through as-is but mapped to a DEADLINE_REMIND_TYPE
                // by fromValue.
                builder.setDeadlineRemindType(DingConstants.DEADLINE_REMIND_TYPE.fromValue(mRemindMinutes));
            }

            if (mRemindAlertType != null) {
                builder.setRemindAlertType(mRemindAlertType);
            }
            // Set unconditionally, so no argument can turn multi-confirm on.
            builder.setMultiConfirmEnabled(false);
            return builder.build();
        }
    }

    @PluginAction(async = true)
    public ActionResponse create(final ActionRequest request) {

        JSONObject args = request.args;
        final String callbackId = request.callbackId;

        try {
            // The args arrive as an org.json object, but JsonUtils3 parses from text into the
            // model, so they are serialized first.
            String argsJson = args.toString();
            JsTaskModel model = JsonUtils3.parseObject(argsJson, JsTaskModel.class);
            if (null == model) {
                // A null model means nothing usable was parsed; this is the only path that returns
                // code 2.
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalidate json"));
            }
            // Context is checked only after parsing, so malformed JSON is reported even when the
            // context is wrong.
            Context context = getContext();
            if (!(context instanceof Activity)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context not Activity"));
            }
            DingCreateInfo createInfo = model.toDingCreateInfo();
            // Any exception thrown here or while parsing is caught below and returned as code 3
            // with the exception's message.
            DingInterface.getInterfaceImpl().nav2DingCreatePageV2((Activity) context, createInfo);

        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }

        // Success carries no payload, unlike the side-bar actions, which return an empty JSON
        // object.
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse openSideBarContainer(final ActionRequest request) {
        Context context = getContext();

        if (!(context instanceof Activity)) {
            RuntimeTrace.trace(
                MODULE,
                TAG,
                StringUtils2.join(new Object[]{"Task#openSideBarContainer(req), context is not an Activity, context: ", context})
            );
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "plugin context is not an Activity"));
        }

        final JSONObject args = request.args;
        try {
            // optString yields an empty string for a missing key, so an absent orientation is
            // passed on as "".
            String orientation = args.optString("orientation");
            String miniAppId = args.optString("miniAppId", null);
            String page = args.optString("page", null);

            if (miniAppId == null || page == null) {
                String reason = StringUtils2.concat(new String[]{"illegal non-null parameter, 'miniAppId': ", miniAppId, ", 'page': ", page});
                RuntimeTrace.trace(
                    MODULE,
                    TAG,
                    StringUtils2.concat(new String[]{"Task#openSideBarContainer(req), ", reason})
                );
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, reason));
            }

            // The order of the setters fixes the slots: orientation goes in first, miniAppId in
            // second and page in third, and all three are handed over as one object.
            SidePairStore pair = new SidePairStore();
            pair.setFirst(orientation);
            pair.setSecond(miniAppId);
            pair.setThird(page);
            TaskInterface.getInterfaceImpl().openTaskSideBarContainer((Activity) context, pair);
        } catch (Exception e) {
            RuntimeTrace.trace(
                MODULE,
                TAG,
                StringUtils2.concat(new String[]{"TASK#openSideBarContainer(req), Exception: ", e.getMessage()})
            );
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
        // An empty JSONObject is returned as the result body on success.
        return new ActionResponse(ActionResponse.Status.OK, new JSONObject());
    }

    @PluginAction(async = true)
    public ActionResponse closeSideBarContainer(final ActionRequest request) {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            RuntimeTrace.trace(
                MODULE,
                TAG,
                StringUtils2.join(new Object[]{"Task#closeSideBarContainer(req), context is not an Activity, context: ", context})
            );
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "context is not an Activity"));
        }

        try {
            // Closing uses only the Activity; the request's args are not read.
            TaskInterface.getInterfaceImpl().closeTaskSideBarContainer((Activity) context);
        } catch (Exception e) {
            RuntimeTrace.trace(
                MODULE,
                TAG,
                StringUtils2.concat(new String[]{"Task#closeSideBarContainer(req), Exception: ", e.getMessage()})
            );
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }

        return new ActionResponse(ActionResponse.Status.OK, new JSONObject());
    }

}
