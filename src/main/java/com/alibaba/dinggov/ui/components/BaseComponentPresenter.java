/*
 * Presenter half of a UI component: it works on the component's view (attached when the component
 * is mounted), starts from the host's arguments in onStart, and sends events up the component's
 * event chain through its dispatch parent.
 */
package com.alibaba.dinggov.ui.components;

import android.os.Bundle;

import com.alibaba.dinggov.ui.components.events.IEventDispatcher;

import taurus.ContactSelectEvent;

public abstract class BaseComponentPresenter<V> implements IEventDispatcher {

    private V view;
    private IEventDispatcher dispatchParent;

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /** Called once the component is mounted, with the host's arguments. */
    public void onStart(Bundle arguments) {
    }

    /** Called when the host goes away; drops the view. */
    public void onDestroy() {
        view = null;
    }

    public IEventDispatcher getDispatchParent() {
        return dispatchParent;
    }

    @Override
    public void setDispatchParent(IEventDispatcher dispatchParent) {
        this.dispatchParent = dispatchParent;
    }

    @Override
    public boolean dispatchEvent(ContactSelectEvent event) {
        return dispatchParent != null && dispatchParent.dispatchEvent(event);
    }
}
