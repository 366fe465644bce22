/*
 * Logs every page lifecycle event the container reports, through RVLogger at debug level, tagging
 * each with the page URI or, for init, the string passed in. It keeps no state and changes no page
 * behaviour, so removing a handler's body only loses a log line.
 */
package com.alibaba.lightapp.runtime.inside.impl;

import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageBackPoint;
import com.alibaba.ariver.app.api.point.page.PageDestroyPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PageHidePoint;
import com.alibaba.ariver.app.api.point.page.PageInitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class InsidePageLifeCycleExtension implements
        PageBackPoint,
        PageDestroyPoint,
        PageEnterPoint,
        PageExitPoint,
        PageHidePoint,
        PageInitPoint,
        PagePausePoint,
        PageResumePoint {

    private static final String TAG = "InsidePageLifeCycleExtension";

    @Override
    public void onBackPerformed(Page page) {
        // Each handler calls page.getPageURI() without a check, so a null page would throw
        // NullPointerException before anything is logged.
        RVLogger.d(TAG, "onBackPerformed: " + page.getPageURI());
    }

    @Override
    public void onPageDestroy(Page page) {
        RVLogger.d(TAG, "onPageDestroy: " + page.getPageURI());
    }

    @Override
    public void onPageEnter(Page page) {
        RVLogger.d(TAG, "onPageEnter: " + page.getPageURI());
    }

    @Override
    public void onPageExit(Page page) {
        RVLogger.d(TAG, "onPageExit: " + page.getPageURI());
    }

    @Override
    public void onPageHide(Page page) {
        RVLogger.d(TAG, "onPageHide: " + page.getPageURI());
    }

    @Override
    public void onPageInit(String s, Bundle bundle, Bundle bundle1) {
        // Unlike the others, init receives a string and two bundles rather than a Page; only the
        // string is logged and both bundles are ignored.
        RVLogger.d(TAG, "onPageInit: " + s);
    }

    @Override
    public void onPagePause(Page page) {
        RVLogger.d(TAG, "onPagePause: " + page.getPageURI());
    }

    @Override
    public void onPageResume(Page page) {
        RVLogger.d(TAG, "onPageResume: " + page.getPageURI());
    }

    /**
     * onInitialized and onFinalized are empty because the extension holds nothing to set up or
     * release.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
