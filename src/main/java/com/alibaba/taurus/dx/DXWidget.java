/*
 * Wraps a DinamicX template in one Android view. render fetches the template from the engine,
 * builds a root view holder, binds this widget's event handler and renders the JSON data into it,
 * stopping at the first failing step. update does a full render when the template name or version
 * changes; otherwise it only re-renders the new data. Template events are routed by name: links go
 * through UrlRouter, and the other known events only show a not-supported toast.
 */
package com.alibaba.taurus.dx;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.Arrays;

import taurus.AppContext2;
import taurus.DXEngineManager;
import taurus.DXRootView;
import taurus.EventKey;
import taurus.RenderOutcome;
import taurus.ResourceIds7;
import taurus.TaurusLog2;
import taurus.UrlRouter;

public class DXWidget {
    private static final String TAG = "IM-DXWidget";

    private Context context;

    private DXWidgetView widgetView;

    private JSONObject data;
    private DinamicXEngine engine;
    private DXTemplateItem templateItem;
    /**
     * Set by fetchTemplate to the engine's lookup result, which is null when that lookup fails.
     */
    private DXTemplateItem fetchedTemplate;
    private DXRootView rootView;
    /**
     * One handler instance, so every root view this widget creates is registered with the same
     * listener.
     */
    private DXEngineManager.EventHandler2 eventListener = this::dispatchEvent;

    public DXWidget(Context context) {
        this.context = context;
        this.widgetView = new DXWidgetView(context);
    }

    private void dispatchEvent(String eventName, DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
        TaurusLog2.logInfo(TAG, "handle dx event, event id =" + dxEvent.getEventId()
                + ", name =" + eventName + ", args =" + Arrays.toString(args));
        // Unknown event names are logged above and otherwise ignored.
        switch (eventName) {
            case "dtOpenLink":
                handleOpenLink(dxEvent, args, context);
                break;
            case "dtSendOutData":
                handleSendOutData(dxEvent, args, context);
                break;
            case "dtConfirm":
                handleConfirm(dxEvent, args, context);
                break;
            case "dtCallJsFunc":
                handleCallJsFunc(dxEvent, args, context);
                break;
        }
    }

    private void handleConfirm(DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
        ToastUtil.show(AppContext2.getContext(), AppContext2.getContext().getResources().getString(ResourceIds7.string.im_dx_function_not_support_tips));
    }

    private void handleSendOutData(DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
        ToastUtil.show(AppContext2.getContext(), AppContext2.getContext().getResources().getString(ResourceIds7.string.im_dx_function_not_support_tips));
    }

    private void handleOpenLink(DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
        // Only the first argument is used: it is turned into a string with toString and routed as
        // a URL.
        if (args == null || args.length == 0) {
            TaurusLog2.logError(TAG, "handleOpenLinkEvent args is invalid");
            return;
        }

        UrlRouter.routeUrl(args[0].toString());
    }

    private void handleCallJsFunc(DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
        ToastUtil.show(AppContext2.getContext(), AppContext2.getContext().getResources().getString(ResourceIds7.string.im_dx_function_not_support_tips));
    }

    public boolean render(String templateName, long version, JSONObject data) {
        // The engine is looked up again on every render for this widget's context.
        engine = DXEngineManager.INSTANCE.getEngine(context);
        this.templateItem = new DXTemplateItem();
        this.templateItem.c = version;
        this.templateItem.b = templateName;
        this.data = data;

        // Short-circuit order matters, because createRootView needs fetchedTemplate and isRendered
        // needs rootView; a failed step skips every later one.
        boolean isRendered = fetchTemplate() && createRootView() && isRendered();
        if (!isRendered) {
            TaurusLog2.logError(TAG, "render dx failed");
        }

        return isRendered;
    }

    public boolean fetchTemplate() {
        this.fetchedTemplate = engine.b(templateItem);
        if (this.fetchedTemplate != null) {
            return true;
        } else {
            TaurusLog2.logError(TAG, "fetchDXTemplate failed");
            return false;
        }
    }

    public boolean createRootView() {
        if (fetchedTemplate == null) {
            return false;
        }

        rootView = (DXRootView) engine.b(context, fetchedTemplate).a;

        if (rootView != null) {
            // Events are bound only after a root view exists, and before it is placed into
            // widgetView.
            bindEvents();
            widgetView.setRootView(rootView);
            return true;
        } else {
            TaurusLog2.logError(TAG, "createDXRootView failed");
            return false;
        }
    }

    private void bindEvents() {
        if (rootView == null) {
            return;
        }
        DXEngineManager.INSTANCE.registerHandler(new EventKey(context), eventListener);
    }

    /**
     * Renders data into the current rootView, and succeeds only when both the result wrapper and
     * its result are non-null.
     */
    public boolean isRendered() {
        RenderOutcome renderResult = engine.a(rootView, data);
        return renderResult != null && renderResult.rootView != null;
    }

    public boolean update(String templateName, long version, JSONObject data) {
        // update expects render to have run first, since isRendered uses the engine and rootView
        // that render sets.
        if (templateItem != null) {
            boolean isTemplateChanged = !TextUtils.equals(templateItem.b, templateName)
                    || templateItem.c != version;

            // Example: the same name at version 2 after version 1 triggers a full render, while
            // the same name and version only swaps in the data.
            if (isTemplateChanged) {
                return render(templateName, version, data);
            }
        }

        this.data = data;
        return isRendered();
    }

    /**
     * Always the DXWidgetView made in the constructor; its content changes as new root views are
     * set.
     */
    public View getView() {
        return widgetView;
    }
}
