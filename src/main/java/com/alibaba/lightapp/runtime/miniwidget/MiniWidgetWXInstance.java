/*
 * The Weex butler of a mini-app widget ("miniWidgetWeex" pages of WeexPageImpl): a MiniWXInstance
 * whose container is transparent, so that the widget shows on the card that hosts it.
 */
package com.alibaba.lightapp.runtime.miniwidget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.lightapp.runtime.eapp.core.container.MiniWXInstance;

public class MiniWidgetWXInstance extends MiniWXInstance {

    public MiniWidgetWXInstance(Context context, Bundle startParams) {
        super(context, startParams);
    }

    @Override
    protected int getContainerBackgroundColor() {
        return Color.TRANSPARENT;
    }
}
