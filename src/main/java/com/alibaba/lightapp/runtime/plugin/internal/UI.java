/*
 * Exposes two asynchronous plugin actions for the split-view display-mode button: one reports the
 * button's current state and the other toggles the split-screen mode. Both work only when the
 * plugin's context is a DingtalkBaseActivity, and both reply with a JSON object whose "state" key
 * holds the status string.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UI extends Plugin {
    @PluginAction(async = true)
    public ActionResponse getSplitViewDisplayModeButtonState(ActionRequest actionRequest) {
        // The activity supplies the split-screen status, so any other host context falls through
        // to the error response below.
        if (getContext() instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity dingtalkBaseActivity = (DingtalkBaseActivity) getContext();
            JSONObject result = new JSONObject();

            try {
                // When this gray switch is off, the reply is always "hidden", whatever the
                // activity's actual status.
                if(GrayUtil.isCommonWebViewFullScreenAtFoldableDevice()){
                        String splitScreenStatus = dingtalkBaseActivity.getSplitScreenStatus();
                        //hidden: 不显示切换按钮
                        //shown: 显示切换按钮，并且为虚线（全屏到单栏、单栏到全屏）
                        //actived: 显示切换按钮，并且为实线（单栏到双栏或者双档到单栏）
                        result.put("state", splitScreenStatus);
                }else {
                    result.put("state", "hidden");
                }
            } catch (JSONException e) {
                // If the put fails, the reply is still OK but its result has no "state" key.
                e.printStackTrace();
            }
            return new ActionResponse(ActionResponse.Status.OK, result);
        }

        // Error code 1 marks only the wrong-host case; the request argument is never read.
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "Activity instanceof DingtalkBaseActivity : false"));

    }

    @PluginAction(async = true)
    public ActionResponse sendActionToSplitViewDisplayModeButton(ActionRequest actionRequest) {
        if (getContext() instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity dingtalkBaseActivity = (DingtalkBaseActivity) getContext();
            // Unlike the query action, this call changes the mode before anything is read, and it
            // skips the gray switch. The returned string is the status after the switch.
            String splitScreenStatus = dingtalkBaseActivity.switchSplitScreenStatus();
            JSONObject result = new JSONObject();
            try {
                //hidden: 不显示切换按钮
                //shown: 显示切换按钮，并且为虚线（全屏到单栏、单栏到全屏）
                //actived: 显示切换按钮，并且为实线（单栏到双栏或者双档到单栏）
                result.put("state", splitScreenStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ActionResponse(ActionResponse.Status.OK, result);
        }
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(1, "Activity instanceof DingtalkBaseActivity : false"));

    }

}
