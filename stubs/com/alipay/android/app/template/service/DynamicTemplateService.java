/*
 * Stand-in for DynamicTemplateService of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.app.template.service;

import android.view.View;
import com.alipay.android.app.template.FBContext;
import java.util.Map;

public class DynamicTemplateService {
    public void triggerLifecycle(View view, Object value) {
    }

    public void destroyViewWithOptions(View view, Map<String,Object> map) {
    }

    public FBContext queryFBContextWithView(View view) {
        return null;
    }

    /** The lifecycle events a rendered template is told of. */
    public enum Lifecycle {
        onResume,
        onPause,
        onVisible,
        onUnVisible
    }
}
