/*
 * The handle an extension gets for the view that shows it on the host page: through updateView it
 * pushes a fresh view model to that view later, and getContext is the page it lives in.
 */
package com.alibaba.android.dingtalk.extension.action;

import android.content.Context;

public abstract class ViewContext {

    public abstract void updateView(ViewObject viewObject);

    public abstract Context getContext();
}
