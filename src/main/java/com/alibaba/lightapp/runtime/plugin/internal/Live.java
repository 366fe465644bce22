/*
 * Starts a live session from a script-supplied cidList after validating and capping it. The first
 * id is the one passed as the start target, and any remaining ids are passed as cidsSharedTo.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.app.Activity;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

import taurus.AppContextHolder;
import taurus.CollectionUtils2;
import taurus.JsonUtils3;

public class Live extends Plugin {

    /**
     * Upper bound on cidList length; 47 or more ids fail with ERR_EXCEED_LIMIT.
     */
    private static final int LIVE_MAX_GROUP_SIZE = 46;

    private static final int ERR_EXCEED_LIMIT = 601;

    @PluginAction
    public ActionResponse startLive(ActionRequest request) {
        // request.args must be present. A cidList that is missing, not an array, or empty is a
        // parameter error with code 2.
        JSONArray cidArrayJson = request.args.optJSONArray("cidList");

        if (cidArrayJson == null || cidArrayJson.length() == 0) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(
                    2,
                    AppContextHolder.getInstance().getApplicationContext().getString(R.string.dt_user_common_error_param_invalid)
            ));
        }

        List<String> cidList = JsonUtils3.parseArray(cidArrayJson.toString(), String.class);

        // The parsed list is checked again, so a parse that yields no entries is also rejected
        // with code 2.
        if (CollectionUtils2.isEmpty((Collection) cidList)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(
                    2,
                    AppContextHolder.getInstance().getApplicationContext().getString(R.string.dt_user_common_error_param_invalid)
            ));
        }

        if (cidList.size() > LIVE_MAX_GROUP_SIZE) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(
                    ERR_EXCEED_LIMIT,
                    AppContextHolder.getInstance().getApplicationContext().getString(R.string.dt_live_error_too_many_group_choosen)
            ));
        }

        // A single id starts the live directly on the calling thread, with no further ids.
        if (cidList.size() == 1) {
            LiveInterface.getInterfaceImpl().startLiveByCheckPermission((Activity) getContext(), cidList.get(0));
            return new ActionResponse(ActionResponse.Status.OK);
        }

        // Copies every id after the first, so [a, b, c] starts with a and passes [b, c].
        final ArrayList<String> cidsSharedTo = new ArrayList<String>(cidList.size() - 1);
        for (int i = 1; i < cidList.size(); i++) {
            cidsSharedTo.add(cidList.get(i));
        }

        // The multi-id start runs through CallbackUtils on the UI thread, and OK is returned
        // without waiting for it. getContext is cast to Activity, so the plugin must be hosted by
        // one.
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveInterface.getInterfaceImpl().startLiveByCheckPermission((Activity) getContext(), cidList.get(0), cidsSharedTo);
            }
        });

        return new ActionResponse(ActionResponse.Status.OK);
    }
}
