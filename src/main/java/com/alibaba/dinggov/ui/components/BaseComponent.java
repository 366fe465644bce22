/*
 * A UI component made of a view and a presenter. Mounting it attaches the view to the presenter
 * and the presenter to the view, makes the component the presenter's dispatch parent (unless one
 * was set), and starts the presenter with the host's arguments. Events go up through the
 * component's own dispatch parent; events from the host arrive in onReceiveEvent and are offered
 * to the presenter when it handles events.
 */
package com.alibaba.dinggov.ui.components;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.dinggov.ui.components.events.IEventHandler;

import taurus.ContactSelectEvent;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseComponent<V extends BaseComponentView, P extends BaseComponentPresenter> implements IEventDispatcher {

    private IEventDispatcher dispatchParent;

    public abstract V getView();

    public abstract P getPresenter();

    public void onComponentMounted(Context context, Bundle arguments) {
        P presenter = getPresenter();
        V view = getView();
        if (presenter == null) {
            return;
        }
        presenter.attachView(view);
        if (view != null) {
            view.setPresenter(presenter);
        }
        if (presenter.getDispatchParent() == null) {
            presenter.setDispatchParent(this);
        }
        presenter.onStart(arguments);
    }

    public void onReceiveEvent(ContactSelectEvent event) {
        P presenter = getPresenter();
        if (presenter instanceof IEventHandler) {
            ((IEventHandler) presenter).handleEvent(event);
        }
    }

    public void onDestroy() {
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /** The component leaves its page: its view lets go and its presenter stops. */
    public void onComponentUnMounted(Context context) {
        V view = getView();
        if (view != null) {
            view.d();
        }
        onDestroy();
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
