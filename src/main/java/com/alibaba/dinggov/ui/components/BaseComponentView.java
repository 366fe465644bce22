/*
 * View half of a UI component: it supplies the content view the host adds to its layout,
 * receives its presenter (setPresenter), and is bound to its data (setData or bindData - one
 * step under the names the components use).
 */
package com.alibaba.dinggov.ui.components;

import android.content.Context;
import android.view.View;

public abstract class BaseComponentView<D, P extends BaseComponentPresenter> {

    protected final Context context;
    private P componentPresenter;
    private D data;

    public BaseComponentView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The root view of this component. */
    public abstract View getContentView();

    public void setPresenter(P presenter) {
        this.componentPresenter = presenter;
    }

    public P getComponentPresenter() {
        return componentPresenter;
    }

    public void setData(D data) {
        this.data = data;
    }

    public void bindData(D data) {
        setData(data);
    }

    public D getData() {
        return data;
    }

    /** The component's data turned out empty (a view that has an empty state shows it). */
    public void showEmpty() {
    }

    /** The view leaves its page (the component is unmounted): it lets go of what it holds. */
    public void d() {
    }
}
