/*
 * A web page container that reports the H5 page it shows as a tracked page of its own:
 * H5StayTimeHelper calls it when a page of the web view is entered and left, with the page name
 * and the stay-time arguments.
 */
package com.alibaba.lightapp.runtime;

import java.util.Map;

public interface IH5TrackAuto {
    void h5trackPageEnter(String pageName);

    void h5trackPageLeave(String pageName, Map<String, String> args);
}
