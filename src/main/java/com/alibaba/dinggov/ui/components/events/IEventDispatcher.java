/*
 * A node of a component tree that passes events up: dispatchEvent offers an event to this node
 * and on to its parent, set with setDispatchParent; true when some node handled it.
 */
package com.alibaba.dinggov.ui.components.events;

import taurus.ContactSelectEvent;

public interface IEventDispatcher {

    void setDispatchParent(IEventDispatcher dispatchParent);

    boolean dispatchEvent(ContactSelectEvent event);
}
