/*
 * Maps H5 urls to the mini apps that replace them; RuntimeNavigator asks it for attendance (KaoQin)
 * pages before handing a url to the mini-app runtime. No url-to-mini-app table for attendance pages is
 * in this tree, so every url is returned as it came.
 */
package com.alibaba.lightapp.runtime.nav;

public class H5UrlMapManager {

    private H5UrlMapManager() {
    }

    public static String mappingKaoQinUrltoMiniApp(String url) {
        return url;
    }
}
