/*
 * Stand-in for the maker's UT analytics SDK: the name of the page the user is on, as the app
 * reports it.
 */
package com.ut.mini;

public class UTPageHitHelper {

    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    private volatile String currentPageName;

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public void updatePageName(String pageName) {
        currentPageName = pageName;
    }

    public String getCurrentPageName() {
        return currentPageName;
    }
}
