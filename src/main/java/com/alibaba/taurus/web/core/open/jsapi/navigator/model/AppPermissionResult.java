/*
 * The answer of /openplatform/app/getAppPermission: the links an app (or host) may open, each with
 * its scheme text, which may list several comma-separated schemes.
 */
package com.alibaba.taurus.web.core.open.jsapi.navigator.model;

import java.util.List;

public class AppPermissionResult {

    private List<OpenLink> openLinkList;

    public List<OpenLink> getOpenLinkList() {
        return openLinkList;
    }

    public static class OpenLink {

        private String scheme;

        public String getScheme() {
            return scheme;
        }
    }
}
