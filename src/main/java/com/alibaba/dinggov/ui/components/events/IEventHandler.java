/*
 * Handles an event of a component tree (a selection finished, a type changed...); true when the
 * event was handled.
 */
package com.alibaba.dinggov.ui.components.events;

import taurus.ContactSelectEvent;

public interface IEventHandler {

    boolean handleEvent(ContactSelectEvent event);
}
