/*
 * The biz.live JS API plugin: drives the native live-video player that a runtime web page hosts
 * through its LiveDelegate (init with the stream and layout arguments, then player, pause, hide,
 * show, destroy). Player events come back to the page as livePlayerEvent... events.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.activity.delegate.LiveDelegate;

import org.json.JSONObject;

public class Live extends Plugin {

    @PluginAction(async = false)
    public ActionResponse init(ActionRequest req) {
        LiveDelegate delegate = getLiveDelegate();
        if (delegate == null) {
            return notSupported();
        }
        JSONObject args = req.args != null ? req.args : new JSONObject();
        String liveUrl = args.optString("liveUrl");
        if (TextUtils.isEmpty(liveUrl)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_PARAM, "liveUrl is empty"));
        }
        delegate.init(this, liveUrl, args.optInt("playerType", 0), args.optInt("width", 0),
                args.optInt("height", 0), args.optInt("isLandscape", 0), args.optInt("supportRate", 0),
                args.optInt("visitAuth", 0), args.optString("poster"), args.optInt("playerContentMode", 0),
                getExtras());
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse player(ActionRequest req) {
        LiveDelegate delegate = getLiveDelegate();
        if (delegate == null) {
            return notSupported();
        }
        delegate.player();
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse pause(ActionRequest req) {
        LiveDelegate delegate = getLiveDelegate();
        if (delegate == null) {
            return notSupported();
        }
        delegate.pause();
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse hide(ActionRequest req) {
        LiveDelegate delegate = getLiveDelegate();
        if (delegate == null) {
            return notSupported();
        }
        delegate.hide();
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse show(ActionRequest req) {
        LiveDelegate delegate = getLiveDelegate();
        if (delegate == null) {
            return notSupported();
        }
        delegate.show();
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse destroy(ActionRequest req) {
        LiveDelegate delegate = getLiveDelegate();
        if (delegate == null) {
            return notSupported();
        }
        delegate.destroy();
        return new ActionResponse(ActionResponse.Status.OK);
    }

    private LiveDelegate getLiveDelegate() {
        Context context = getContext();
        if (context instanceof CommonWebViewActivity) {
            return ((CommonWebViewActivity) context).getLiveDelegate();
        }
        return null;
    }

    private ActionResponse notSupported() {
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERR_INVALID_API, "live is not supported in this page"));
    }
}
