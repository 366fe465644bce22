/*
 * Base of the video SDK's customizable record screen layers (outside code, written from its
 * callers): a layer over a content view, with its context, the activity it is shown in and view
 * lookup inside the content view.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class BasicViewLayer {

    private final Context context;
    private final View contentView;

    public BasicViewLayer(Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * @return the activity the context belongs to, or null if it belongs to none
     */
    public Activity getActivity() {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
