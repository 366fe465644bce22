/*
 * Stand-in for the wealth card container's template event model (com.belrovia): the event name an
 * asynchronous template event carries.
 */
package com.belrovia.wealth.home.cardcontainer.core.template.bntemplate;

public class BaseEventModel {
    public String eventName;
}
