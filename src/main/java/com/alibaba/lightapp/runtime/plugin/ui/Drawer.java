/*
 * Exposes a drawer panel through plugin actions that read JSON arguments, build a Config and pass
 * it to the DrawerModel delegate from getDelegateModel. init builds a complete Config with every
 * mask bit set and keeps its callback id, which callbackInitStatus later reuses to send status
 * updates. config sends a partial Config whose updateMask flags only the fields the caller
 * supplied. open, close, enable and disable forward straight to the model. URLs are resolved
 * against the calling page's URL, and widths are turned from percent or px strings into pixels.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.delegate.DrawerModel;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActivityUtils;

public class Drawer extends Component<DrawerModel> {
    public static final int FROM_LEFT = 0;
    public static final int FROM_RIGHT = 1;
    public static final int STATUS_START = 0;
    public static final int STATUS_FINISH = 1;
    public static final int STATUS_ERR = -1;
    /**
     * Callback id of the latest successful init call. callbackInitStatus sends every status update
     * here, so a second init redirects all later updates to the newer caller.
     */
    private String mInitCallbackId;

    @Override
    public Class<? extends Component.DelegateModel> getDelegateModelType() {
        return DrawerModel.class;
    }

    /**
     * Asynchronous: the result reaches the caller later through callbackInitStatus, or at once
     * through fail. "id", "url" and "width" are required, because getString throws JSONException
     * when a key is absent, and that is reported as code 2 "invalid args".
     */
    @PluginAction(async = true)
    public ActionResponse init(ActionRequest req) {
        try {
            DrawerModel model = getDelegateModel();
            if (model != null) {
                this.mInitCallbackId = req.callbackId;
                String host = req.url;
                Config config = new Config();
                // 255 sets every bit from MASK_ID (1) up to MASK_FROM (32), and more, so the model
                // treats all fields as supplied.
                config.updateMask = 255;
                config.id = req.args.getString("id");
                config.url = joinUrl(host, req.args.getString("url"));
                config.width = parseWidth(req.args.getString("width"));
                // alpha and pushContent are optional and fall back to 1.0 and false. alpha is not
                // clamped to any range.
                config.alpha = (float) req.args.optDouble("alpha", 1.0d);
                config.pushContent = req.args.optBoolean("pushContent", false);
                int fromInt = req.args.optInt("from", 0);
                // Only from == 1 selects 8388613. Any other value, including a missing key
                // (default 0), selects 8388611, the same value the Config constructor sets.
                if (fromInt != 1) {
                    config.from = 8388611;
                } else {
                    config.from = 8388613;
                }
                model.init(config);
            } else {
                fail(buildErrorResult(3, "drawer model is null"), req.callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fail(buildErrorResult(2, "invalid args"), req.callbackId);
        }
        // Returned on success and failure alike, so the host waits for a callback instead of
        // taking this as the result.
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse config(ActionRequest req) {
        try {
            DrawerModel model = getDelegateModel();
            if (model != null) {
                String calledFromHost = req.url;
                Config config = new Config();
                // Each key is applied only if present and turns on its own mask bit. For example,
                // args {"alpha":0.5} give updateMask 8, with the other fields left at the
                // constructor defaults. id is never read here, so MASK_ID stays clear.
                if (req.args.has("url")) {
                    config.url = joinUrl(calledFromHost, req.args.getString("url"));
                    config.updateMask |= 2;
                }
                if (req.args.has("width")) {
                    config.width = parseWidth(req.args.getString("width"));
                    config.updateMask |= 4;
                }
                if (req.args.has("alpha")) {
                    config.alpha = (float) req.args.optDouble("alpha", 1.0d);
                    config.updateMask |= 8;
                }
                if (req.args.has("pushContent")) {
                    config.pushContent = req.args.optBoolean("pushContent", false);
                    config.updateMask |= 16;
                }
                if (req.args.has("from")) {
                    int from = req.args.optInt("from", 0);
                    if (from != 1) {
                        config.from = 8388611;
                    } else {
                        config.from = 8388613;
                    }
                    config.updateMask |= 32;
                }
                // Reached even when no key matched. The model then gets a Config with updateMask
                // 0.
                model.config(config);
                return new ActionResponse(ActionResponse.Status.OK);
            }
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "drawer model is null"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "invalid args"));
        }
    }

    /**
     * Synchronous: the model's boolean result maps directly to OK or to an error with code 3.
     */
    @PluginAction(async = false)
    public ActionResponse open(ActionRequest req) {
        DrawerModel model = getDelegateModel();
        if (model != null) {
            if (model.open()) {
                return new ActionResponse(ActionResponse.Status.OK);
            }
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "cannot open, drawer might not be initialized"));
        }
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "drawer model is null"));
    }

    @PluginAction(async = false)
    public ActionResponse close(ActionRequest req) {
        DrawerModel model = getDelegateModel();
        if (model != null) {
            if (model.close()) {
                return new ActionResponse(ActionResponse.Status.OK);
            }
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "cannot close, drawer might not be initialized"));
        }
        return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "drawer model is null"));
    }

    /**
     * Reports only failure through the callback. When the model exists, the host gets
     * furtherResponse and no callback is sent from this method.
     */
    @PluginAction(async = true)
    public ActionResponse enable(ActionRequest req) {
        DrawerModel model = getDelegateModel();
        if (model != null) {
            model.enable();
        } else {
            fail(buildErrorResult(3, "drawer model is null"), req.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse disable(ActionRequest req) {
        DrawerModel model = getDelegateModel();
        if (model != null) {
            model.disable();
        } else {
            fail(buildErrorResult(3, "drawer model is null"), req.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Sends {"status": status, "extras": {...}} on the init callback, with status usually one of
     * STATUS_START, STATUS_FINISH or STATUS_ERR. keepCallback is set so the same callback id can
     * receive several updates.
     */
    public void callbackInitStatus(int status, JSONObject extras) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            // A null extras becomes an empty object, so the "extras" key is always present.
            if (extras == null) {
                extras = new JSONObject();
            }
            result.put("extras", extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActionResponse response = new ActionResponse(ActionResponse.Status.OK, result);
        response.setKeepCallback(true);
        callback(response, this.mInitCallbackId);
    }

    /**
     * Carries one drawer update. The MASK_* bits in updateMask tell the model which fields hold
     * caller-supplied values rather than defaults.
     */
    public class Config {
        public static final int MASK_ID = 1;
        public static final int MASK_URL = 2;
        public static final int MASK_WIDTH = 4;
        public static final int MASK_ALPHA = 8;
        public static final int MASK_PUSH_CONTENT = 16;
        public static final int MASK_FROM = 32;
        public String id;
        public String url;
        public int width;
        public float alpha;
        public boolean pushContent;
        public int from;
        public int updateMask;

        /**
         * Defaults match init's optional values: no mask bits, width 0, alpha 1.0, no content
         * push, and the same from value as any non-1 "from".
         */
        public Config() {
            this.updateMask = 0;
            this.width = 0;
            this.alpha = 1.0f;
            this.pushContent = false;
            this.from = 8388611;
        }
    }

    /**
     * Accepts "N%" (a share of the display width) or "Npx" (passed to
     * ActivityUtils.convertToPixels). N must be an integer. An empty or null string, a bare "%" or
     * "px", a string without a suffix such as "300", or a non-integer such as "12.5%" all yield 0.
     */
    private int parseWidth(String width) {
        if (!TextUtils.isEmpty(width)) {
            try {
                int length = width.length();
                if (width.endsWith("%") && length > 1) {
                    // Example: "50%" gives ratio 0.5, and on a display 1080 pixels wide returns
                    // (int)(1080 * 0.5) = 540.
                    double ratio = Integer.parseInt(width.substring(0, length - 1)) / 100.0f;
                    WindowManager wm = (WindowManager) getContext().getSystemService("window");
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    return (int) (dm.widthPixels * ratio);
                } else if (width.endsWith("px") && length > 2) {
                    int pxFloat = Integer.parseInt(width.substring(0, length - 2));
                    return ActivityUtils.convertToPixels(getContext(), pxFloat);
                } else {
                    return 0;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Resolves url relative to the page URL host, so a relative path replaces the last path
     * segment of host, while an absolute url is used as given. If either URL is malformed the
     * exception is printed and "" is returned.
     */
    private String joinUrl(String host, String url) {
        String joinedUrl = "";
        try {
            joinedUrl = new URL(new URL(host), url).toExternalForm();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        return joinedUrl;
    }
}
