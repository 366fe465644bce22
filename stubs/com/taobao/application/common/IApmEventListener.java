/*
 * Stand-in for the maker's APM SDK: told the app-state events the APM sees (as event codes).
 */
package com.taobao.application.common;

public interface IApmEventListener {

    void onEvent(int event);
}
