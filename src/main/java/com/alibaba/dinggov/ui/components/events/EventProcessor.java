/*
 * Root of a component event chain: components and presenters dispatch events to it, it offers each
 * event to its registered handlers in registration order until one handles it, and passes
 * unhandled events on to its own dispatch parent when it has one.
 */
package com.alibaba.dinggov.ui.components.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.ContactSelectEvent;

public class EventProcessor implements IEventDispatcher {

    private final List<IEventHandler> handlers = new CopyOnWriteArrayList<IEventHandler>();
    private IEventDispatcher dispatchParent;

    public void registerEventHandler(IEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void unregisterEventHandler(IEventHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public void setDispatchParent(IEventDispatcher dispatchParent) {
        this.dispatchParent = dispatchParent;
    }

    @Override
    public boolean dispatchEvent(ContactSelectEvent event) {
        if (event == null) {
            return false;
        }
        for (IEventHandler handler : handlers) {
            if (handler.handleEvent(event)) {
                return true;
            }
        }
        return dispatchParent != null && dispatchParent.dispatchEvent(event);
    }
}
