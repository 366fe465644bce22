/*
 * Exposes circle post-task and per-app storage operations to light-app JavaScript as plugin
 * actions, each forwarding validated request arguments to CircleInterface and wrapping the outcome
 * in an ActionResponse. Most actions answer synchronously, but getOneCircleAllPostTasks returns a
 * deferred response at once and delivers the task list later through the plugin callback tied to
 * the request's callbackId. That list is serialized on a worker thread, and the callback is then
 * posted back to the main thread.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.circlebase.CircleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import java.util.List;

import org.json.JSONArray;

import taurus.ActivityUtils;
import taurus.FileExtensionParser;
import taurus.ResultCallback;
import taurus.CollectionUtils3;
import taurus.MainThreadHandler3;
import taurus.CirclePostTask;

/**
 * Stateless plugin: every action reads its inputs from req.args and keeps nothing between calls.
 */
public class Circle extends Plugin {

    @PluginAction
    public ActionResponse getOneCircleAllPostTasks(final ActionRequest req) {
        // The same null guard opens every action; without it req.args.opt* would throw on a
        // request with no arguments.
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }
        // The callback may fire on any thread, so the conversion and delivery steps below set
        // their own threads explicitly.
        CircleInterface.getInterfaceImpl().getOneCircleAllPostTasks(new ResultCallback<List<CirclePostTask>>() {
            @Override
            public void onSuccess(final List<CirclePostTask> val) {
                // The JSON conversion runs off the callback's thread because it may rewrite every
                // task's path and serialize the whole list.
                ActivityUtils.createThread(TAG, 1).start(new Runnable() {
                    @Override
                    public void run() {
                        final JSONArray jsonArray = tasks2Json(val);
                        // The finished array is handed back to the main thread before callback()
                        // delivers it to the page.
                        MainThreadHandler3.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // req is final and captured, so the original callbackId routes
                                // this late result to the caller that asked for it.
                                callback(new ActionResponse(ActionResponse.Status.OK, jsonArray), req.callbackId);
                            }
                        });
                    }
                });

            }
        });

        // Tells the runtime the real answer comes later via callback(); the page gets no data from
        // this return value.
        return ActionResponse.furtherResponse();
    }

    /**
     * A null or empty list yields an empty JSONArray rather than null, so the caller always
     * receives a valid array.
     */
    private JSONArray tasks2Json(List<CirclePostTask> tasks) {
        JSONArray jsonArray = new JSONArray();
        if (!CollectionUtils3.isEmpty(tasks)) {
            for (CirclePostTask task : tasks) {
                // Null entries are skipped, so the output can be shorter than the input: [t1,
                // null, t2] gives two objects.
                if (task == null) {
                    continue;
                }
                String path = task.getLocalPath();
                // Only paths recognized as local files are rewritten to the runtime's fake path;
                // any other value is serialized unchanged.
                if (FileExtensionParser.isLocalFilePath(path)) {
                    // This mutates the task object itself, so the rewritten path stays on that
                    // task after serialization.
                    task.setLocalPath(LightAppRuntimeReverseInterface.getInterfaceImpl().transRealPath2FakePath(path));
                }
                jsonArray.put(task.toJsonObject());
            }
        }
        return jsonArray;
    }

    @PluginAction
    public ActionResponse startTask(final ActionRequest req) {
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }
        // optLong yields 0 when "postId" is absent or not numeric, so a missing id reaches the
        // interface as 0.
        long postId = req.args.optLong("postId");
        boolean ret = CircleInterface.getInterfaceImpl().oneCircleStartTask(postId);
        // A false result is reported as "post not exist"; the interface's boolean is the only
        // failure signal.
        if (ret) {
            return new ActionResponse(ActionResponse.Status.OK, "");
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, "post not exist");
        }
    }

    @PluginAction
    public ActionResponse dropTask(final ActionRequest req) {
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "No params"));
        }
        // Same lookup as startTask: an absent "postId" is sent to the interface as 0.
        long postId = req.args.optLong("postId");
        boolean ret = CircleInterface.getInterfaceImpl().oneCircleDropTask(postId);
        if (ret) {
            return new ActionResponse(ActionResponse.Status.OK, "");
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, "post not exist");
        }
    }

    /**
     * 获取某个应用的storage
     *
     * @param req bizType代表应用的类型，key代表要获取的数据key
     * @return ActionResponse
     */
    @PluginAction
    public ActionResponse getStorage(ActionRequest req) {
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "No params"));
        }

        String bizType = req.args.optString("bizType");
        String key = req.args.optString("key");
        // optString returns an empty string for absent keys, so this single check rejects both
        // missing and blank bizType or key.
        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(key)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid params"));
        }

        String jsonStr = CircleInterface.getInterfaceImpl().getStorage(bizType, key);

        // Only null counts as "no data"; an empty string returned by the interface is still passed
        // back as OK.
        if (jsonStr != null) {
            return new ActionResponse(ActionResponse.Status.OK, jsonStr);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, "no data");
        }
    }

    /**
     * 根据bizType和key存储数据
     * @param req bizType代表应用的类型，key代表要存储的数据key
     * @return ActionResponse
     */
    @PluginAction
    public ActionResponse setStorage(ActionRequest req) {
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "No params"));
        }

        String bizType = req.args.optString("bizType");
        String key = req.args.optString("key");
        // "data" is not validated, so an absent value is stored as an empty string rather than
        // rejected.
        String data = req.args.optString("data");
        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(key)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid params"));
        }

        if (CircleInterface.getInterfaceImpl().setStorage(bizType, key, data)) {
            // On success the stored data string is echoed back as the response payload.
            return new ActionResponse(ActionResponse.Status.OK, data);
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, "error");
        }
    }

    /**
     * 根据bizType和key值删除某个数据
     * @param req bizType代表应用的类型，key代表要删除的数据key
     * @return ActionResponse
     */
    @PluginAction
    public ActionResponse removeStorage(ActionRequest req) {
        if (req == null || req.args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "No params"));
        }

        String bizType = req.args.optString("bizType");
        String key = req.args.optString("key");
        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(key)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(16, "invalid params"));
        }

        if (CircleInterface.getInterfaceImpl().removeStorage(bizType, key)) {
            return new ActionResponse(ActionResponse.Status.OK, "");
        } else {
            return new ActionResponse(ActionResponse.Status.ERROR, "error");
        }
    }

}
