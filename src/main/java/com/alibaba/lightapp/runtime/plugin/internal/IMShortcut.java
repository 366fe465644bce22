/*
 * Connects page JS calls to the IM shortcut module's efficient-mode message filtering: config and
 * tab lists, status updates, filtered message lists and event channels. Each async action builds a
 * DataCallback that turns module data into JSON through JsonUtils and answers with success, fail
 * or callback using the request's callbackId. When the context is an Activity, the callback is
 * wrapped and tied to that Activity before it goes to the module. All event channels are
 * registered under one per-instance id. mFilterTypeSet records which filter types listFilterMsg
 * has already registered. onTabSelected and onDestroy unregister the channel using mExtra.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.shortcut.object.EventChannelObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.MsgFilterContentReqObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.MsgFilterContentResObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.SimpleMsgFilterContentResObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarConfigDetailObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarConfigObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarTabDetailObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.DataCallback;
import taurus.ServiceLocator;
import taurus.Tracker2;
import taurus.CallbackUtils;
import taurus.JsonUtils;
import taurus.StringUtils;
import taurus.LogUtils;
import taurus.CollectionUtils;

public class IMShortcut extends Plugin {

    private static final String TAG = "IMShortcut";

    /**
     * 按实例区分事件通道的唯一 id
     */
    private final String mUniqueId4Channel = String.valueOf(hashCode());

    /**
     * 已注册事件通道的筛选类型
     */
    private Set<Integer> mFilterTypeSet = new CopyOnWriteArraySet<>();

    /**
     * Holds the channelFrom marker that listFilterMsg sets; it is passed to unregisterEventChannel
     * and then cleared in onTabSelected.
     */
    private Map<String, String> mExtra = new HashMap<>();

    /**
     * 高效模式下获取消息模版列表
     */
    @PluginAction(async = true)
    public ActionResponse getMsgFilterConfigDetail(final ActionRequest request) {
        // Unlike the other actions, this one has no null check on request or args before reading
        // the callbackId.
        String callbackId = request.callbackId;
        DataCallback<List<ToolbarConfigObject>> dataCallback = new DataCallback<List<ToolbarConfigObject>>() {
            @Override
            public void onDataReceived(List<ToolbarConfigObject> data) {
                if (data != null) {
                    String detailJson = JsonUtils.toJson(data);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("configs", new JSONArray(detailJson));
                        success(jsonObject, callbackId);
                    } catch (JSONException e) {
                        fail(buildErrorResult(2, e.getMessage()), callbackId);
                    }
                } else {
                    // A null list gives NO_RESULT with an empty error code instead of a failure.
                    ActionResponse response = new ActionResponse(ActionResponse.Status.NO_RESULT, buildErrorResult("", "call back data null"));
                    callback(response, callbackId);
                }
            }

            @Override
            public void onException(String code, String reason) {
                LogUtils.log(TAG, StringUtils.concat("getMsgFilterConfigDetail exception ", code, ", msg ", reason));
                ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(code, reason));
                callback(response, callbackId);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };
        // The wrapped callback takes the place of the plain one only when getContext() is an
        // Activity; otherwise the module gets the plain callback.
        if (getContext() instanceof Activity) {
            dataCallback = Tracker2.getCallbackFactory().newCallback( dataCallback, DataCallback.class, (Activity) getContext());
        }
        IMInterface.getInterfaceImpl().getShortcutModule().getMsgFilterConfigDetail(dataCallback);
        return ActionResponse.furtherResponse();
    }

    /**
     * 高效模式下更新筛选状态
     */
    @PluginAction(async = true)
    public ActionResponse updateMsgFilterStatus(final ActionRequest request) {
        if (request == null || request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "req or args is null"));
        }
        // optLong returns 0 for a missing itemId, so a request without an id passes the check
        // below; only an explicit negative value such as -1 gets error 16.
        long itemId = request.args.optLong("itemId");
        int status = request.args.optInt("status");
        // The sync version is sent to the module as an int; missing status and syncVersion both
        // become 0.
        int version = request.args.optInt("syncVersion"); // Int类型的version值
        if (itemId < 0) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "req or args is null"));
        }
        final String callbackId = request.callbackId;
        DataCallback<ToolbarConfigDetailObject> dataCallback = new DataCallback<ToolbarConfigDetailObject>() {
            @Override
            public void onDataReceived(ToolbarConfigDetailObject data) {
                if (data != null) {
                    try {
                        String detailJson = JsonUtils.toJson(data);
                        // The module object is serialised and parsed again, so the page receives
                        // its fields as one JSON object.
                        success(new JSONObject(detailJson), callbackId);
                    } catch (JSONException e) {
                        fail(buildErrorResult(2, e.getMessage()), callbackId);
                    }
                } else {
                    ActionResponse response = new ActionResponse(ActionResponse.Status.NO_RESULT, buildErrorResult(3, "call back data null"));
                    callback(response, callbackId);
                }
            }

            @Override
            public void onException(String code, String reason) {
                LogUtils.log(TAG, StringUtils.concat("updateMsgFilterStatus exception ", code, ", msg ", reason));
                ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(code, reason));
                callback(response, callbackId);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };
        if (getContext() instanceof Activity) {
            dataCallback = Tracker2.getCallbackFactory().newCallback( dataCallback, DataCallback.class, (Activity) getContext());
        }
        IMInterface.getInterfaceImpl().getShortcutModule().updateMsgFilterStatus(itemId, status, version, dataCallback);
        return ActionResponse.furtherResponse();
    }

    /**
     * 高效模式下，查询某一类型下的筛选消息集合
     */
    @PluginAction(async = true)
    public ActionResponse listFilterMsg(final ActionRequest request) {
        if (request == null || request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "req or args is null"));
        }
        // Missing filterType or count become 0 and a missing cursor becomes an empty string; the
        // module gets these values without any further checks.
        int type = request.args.optInt("filterType");
        String cursor = request.args.optString("cursor");
        int count = request.args.optInt("count");
        MsgFilterContentReqObject object = new MsgFilterContentReqObject();
        object.mType = type;
        object.mCursor = cursor;
        object.mCount = count;
        // Registers a channel only the first time a type is listed, so later pages of the same
        // type don't register again.
        if (!mFilterTypeSet.contains(type)) {
            mFilterTypeSet.add(type);
            registerChannel(request, type);
        }
        // This marker is set on every call and stays until onTabSelected clears mExtra, so it goes
        // to the next unregister.
        mExtra.put("channelFrom", "shortcut");
        final String callbackId = request.callbackId;
        DataCallback<MsgFilterContentResObject> callback = new DataCallback<MsgFilterContentResObject>() {
            @Override
            public void onDataReceived(MsgFilterContentResObject data) {
                // A null simplified object gives NO_RESULT with code 3; otherwise the reduced
                // object is sent as JSON.
                SimpleMsgFilterContentResObject simpleObject = MsgFilterContentResObject.simplify(data);
                if (simpleObject != null) {
                    try {
                        String detailJson = JsonUtils.toJson(simpleObject);
                        success(new JSONObject(detailJson), callbackId);
                    } catch (JSONException e) {
                        fail(buildErrorResult(2, e.getMessage()), callbackId);
                    }
                } else {
                    ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.NO_RESULT, buildErrorResult(3, "call back data null"));
                    callback(actionResponse, callbackId);
                }
            }

            @Override
            public void onException(String code, String reason) {
                LogUtils.log(TAG, StringUtils.concat("listFilterMsg exception, code: ", code, ", reason: ", reason));
                ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(code, reason));
                callback(actionResponse, callbackId);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };
        if (getContext() instanceof Activity) {
            // This and getMsgFilterTabsConfig bind through CallbackUtils.wrap, while the other two
            // actions use the callback factory; both keep the plain callback when there is no
            // Activity.
            callback = CallbackUtils.wrap(callback, DataCallback.class, (Activity) getContext());
        }
        IMInterface.getInterfaceImpl().getShortcutModule().listFilterMsg(object, callback);
        return ActionResponse.furtherResponse();
    }

    /**
     * 初始化事件通道
     */
    @PluginAction(async = false)
    public ActionResponse initEventChannel(final ActionRequest request) {
        if (request == null || request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "req or args is null"));
        }
        // The channel is registered without adding the type to mFilterTypeSet, so a later
        // listFilterMsg for the same type registers it again.
        int type = request.args.optInt("filterType");
        registerChannel(request, type);
        return new ActionResponse(ActionResponse.Status.OK, new JSONObject());
    }

    /**
     * Each call registers under the same instance id, with the given type and the request's app
     * id.
     */
    private void registerChannel(ActionRequest request, int type) {
        EventChannelObject object = new EventChannelObject();
        object.mType = type;
        object.mAppId = getAppId(request);
        IMInterface.getInterfaceImpl().getShortcutModule().registerEventChannel(mUniqueId4Channel, object);
    }

    /**
     * 切换筛选 tab
     */
    @PluginAction(async = false)
    public ActionResponse onTabSelected(final ActionRequest request) {
        if (request == null || request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "req or args is null"));
        }
        int filterType = request.args.optInt("filterType");
        request.args.optInt("oldFilterType");
        // A missing filterType reads as 0 and is rejected here with code 16 before any channel
        // changes.
        if (filterType <= 0) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "filterType <= 0"));
        }
        // Existing channels are unregistered and mExtra is passed before being cleared, so the
        // channelFrom marker goes with that call.
        IMInterface.getInterfaceImpl().getShortcutModule().unregisterEventChannel(mUniqueId4Channel, mExtra);
        mExtra.clear();
        mFilterTypeSet.clear();
        // The set was cleared just above, so this check always passes, and the new tab's type is
        // registered before selectTab runs.
        if (!mFilterTypeSet.contains(filterType)) {
            mFilterTypeSet.add(filterType);
            registerChannel(request, filterType);
        }
        IMInterface.getInterfaceImpl().getShortcutModule().selectTab(filterType);
        return new ActionResponse(ActionResponse.Status.OK, new JSONObject());
    }

    /**
     * 判断是否显示设置图标
     */
    @PluginAction(async = false)
    public ActionResponse isSettingVisibleByEfficientState(final ActionRequest request) {
        if (request == null || request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "req or args is null"));
        }
        boolean isEfficientMode = request.args.optBoolean("isEfficientMode");
        JSONObject jsonObject = new JSONObject();
        try {
            // The value is the string "true" or "false". For example, with efficient mode off and
            // category V2 enabled the value is "false"; if either condition changes, it becomes
            // "true".
            jsonObject.put("isVisible", Boolean.toString(isEfficientMode || !IMInterface.getInterfaceImpl().isCategoryV2Enable()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.OK, jsonObject);
    }

    /**
     * 高效模式下获取全部分类
     */
    @PluginAction(async = true)
    public ActionResponse getMsgFilterTabsConfig(final ActionRequest request) {
        if (request == null || request.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "req or args is null"));
        }
        final String callbackId = request.callbackId;
        DataCallback<List<ToolbarTabDetailObject>> dataCallback = new DataCallback<List<ToolbarTabDetailObject>>() {
            @Override
            public void onDataReceived(List<ToolbarTabDetailObject> toolbarTabDetailObjects) {
                // A null or empty tab list gives NO_RESULT rather than an empty configs array.
                if (CollectionUtils.isEmpty(toolbarTabDetailObjects)) {
                    LogUtils.log(TAG, "getShortcutTabsDetail toolbarTabDetailObjects is empty");
                    ActionResponse response = new ActionResponse(ActionResponse.Status.NO_RESULT, buildErrorResult("", "call back data null"));
                    callback(response, callbackId);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        String tabsDetailJson = JsonUtils.toJson(toolbarTabDetailObjects);
                        jsonObject.put("configs", new JSONArray(tabsDetailJson));
                        success(jsonObject, callbackId);
                    } catch (JSONException e) {
                        LogUtils.log(TAG, StringUtils.concat("getShortcutTabsDetail json exception ", e.getMessage()));
                        fail(buildErrorResult(2, e.getMessage()), callbackId);
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
                LogUtils.log(TAG, StringUtils.concat("listFilterMsg exception, code: ", code, ", reason: ", reason));
                ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(code, reason));
                callback(actionResponse, callbackId);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        };
        if (getContext() instanceof Activity) {
            dataCallback = CallbackUtils.wrap(dataCallback, DataCallback.class, (Activity) getContext());
        }
        IMInterface.getInterfaceImpl().getShortcutModule().getMsgFilterTabsConfig(dataCallback);
        return ActionResponse.furtherResponse();
    }

    /**
     * The channel is always unregistered here. The recorded types are cleared only when the
     * module's isShortcut0307Opt flag is true.
     */
    @Override
    public void onDestroy() {
        IMInterface.getInterfaceImpl().getShortcutModule().unregisterEventChannel(mUniqueId4Channel, mExtra);
        if (IMInterface.getInterfaceImpl().isShortcut0307Opt()) {
            mFilterTypeSet.clear();
        }
        super.onDestroy();
    }

}
