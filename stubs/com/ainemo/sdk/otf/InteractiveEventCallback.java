/*
 * Stand-in for the partner video SDK (com.ainemo): receives interactive meeting events.
 */
package com.ainemo.sdk.otf;

public interface InteractiveEventCallback {
}
