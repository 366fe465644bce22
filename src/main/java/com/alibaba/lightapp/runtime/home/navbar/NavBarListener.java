/*
 * What the navigation bar of a runtime page needs from its page: sending bar events to the page
 * script, the page url, title and app id, and the right-button and stick-page actions.
 */
package com.alibaba.lightapp.runtime.home.navbar;

import org.json.JSONObject;

public interface NavBarListener {

    void dispatchEvent(String event, JSONObject data);

    String getUrl();

    String getActionTitle();

    long getAppId();

    void onRightClick();

    void stickPage();
}
