/*
 * Measures how long an H5 page stays visible and reports it as a page-leave tracking event.
 * pageOpen stamps a server-time start on the inner record. pagePause, pageDDError and
 * pageReloadUrl call tryCommitH5StayTime, which computes the elapsed time and hands it to
 * doCommitH5StayTime. That method sends the event through the hosting context when it implements
 * IH5TrackAuto, or otherwise, behind a feature switch, straight to UT analytics. The page name and
 * extra properties set through the static update methods are shared by every instance and cleared
 * after each commit, so they must be set before the commit they belong to.
 */
package com.alibaba.lightapp.runtime.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.lightapp.runtime.IH5TrackAuto;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.selrovel.protocol.android.LWP;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.ActivityUtils;

public class H5StayTimeHelper implements H5StayTimeAction {
	private Context mWebViewActivity;

    private H5StatusRecord mH5StatusRecord = new H5StatusRecord();

    /**
     * Leaves the context and URL null, so nothing is committed until a URL arrives through
     * pagePause or pageReloadUrl.
     */
    public H5StayTimeHelper() {};

    private String mCurrentUrl;

	public H5StayTimeHelper(Context mWebViewActivity, String currentUrl){
		this.mWebViewActivity = mWebViewActivity;
        this.mCurrentUrl = currentUrl;
	}

	@Override
	public void pageOpen() {
	    if (mH5StatusRecord != null) {
            mH5StatusRecord.pageOpen = true;
            mH5StatusRecord.startTime = LWP.currentServerTime();
        }

        if (mWebViewActivity instanceof IH5TrackAuto) {
            ((IH5TrackAuto) mWebViewActivity).h5trackPageEnter(getPageName(mCurrentUrl));
        }
	}

	@Override
	public void pagePause(String url) {
	    // A non-empty url replaces the tracked one before the commit, so the time is reported
	    // under the latest page address.
	    if (!TextUtils.isEmpty(url)) {
	        mCurrentUrl = url;
        }
		tryCommitH5StayTime();
	}

	@Override
	public void pageDDError() {
	    tryCommitH5StayTime();
	    // Commits the time spent so far, then starts a fresh interval.
	    pageOpen();
	}

	@Override
	public void pageReloadUrl(final String url, String reloadUrl) {
	    // The old url is committed first, and only afterwards does the reload url become current,
	    // so each interval is reported under the address where it was spent.
	    pagePause(url);

	    if(!TextUtils.isEmpty(reloadUrl)) {
            mCurrentUrl = reloadUrl;
        }

        pageOpen();
	}

	private void tryCommitH5StayTime() {
        // A zero startTime means pageOpen was never called. The pageOpen flag prevents a second
        // commit for the same interval.
        if (mH5StatusRecord != null && mH5StatusRecord.pageOpen
                && mH5StatusRecord.startTime != 0) {

            long now = LWP.currentServerTime();
            long costTime = now - mH5StatusRecord.startTime;
            // A non-positive interval returns without clearing pageOpen, so a later call can still
            // commit.
            if (costTime <= 0) {
                return;
            }

            if (null != mCurrentUrl) {
                RuntimeTrace.trace("H5", mCurrentUrl, TAG, new Object[]{StringUtils.getAppendString(" url : ", mCurrentUrl, "; costTime : ", String.valueOf(costTime))});
                // Clearing the flag makes further pauses do nothing until pageOpen runs again,
                // even though startTime is reset below.
                mH5StatusRecord.pageOpen = false;

                //真正提交H5停留时间
                doCommitH5StayTime(mCurrentUrl, costTime);

                //累计计时点位重置
                mH5StatusRecord.startTime = LWP.currentServerTime();
            }
        }
    }

	private void doCommitH5StayTime(String url, long costTime) {
	    String stayString = String.valueOf(costTime);

        String ddVersion;
	    try {
	        ddVersion = ActivityUtils.getAppVersion(AppContextHolder.getInstance().getContext());
        } catch (Throwable t) {
            RuntimeTrace.trace("H5", mCurrentUrl, TAG_ERROR, new Object[]{t});
	        ddVersion = "_null";
        }

        Map<String, String> trackMap = new HashMap<>();
        try {
            trackMap.put("is_auto_log", "Y");
            trackMap.put("ddurl", url);
            trackMap.put("dd_version", ddVersion);
            // putAll with a null static map throws, and the empty catch keeps the three entries
            // already added.
            trackMap.putAll(sTrackMap);
        }catch (Throwable t){
        }

        RuntimeTrace.trace("H5", mCurrentUrl, TAG, new Object[]{StringUtils.getAppendString(" pageName : ", getPageName(url),"; stayString : ", stayString, "; url : ", url, "; version : ", ddVersion)});

        try {
            if (mWebViewActivity instanceof  IH5TrackAuto) {
                ((IH5TrackAuto) mWebViewActivity).h5trackPageLeave(sTrackPageName, trackMap);
            } else if (SwitchManager.isFeatureOpen("ra_6530x_immerse_config_android")){
                trackMap.put("spm-cnt", "a2o5v.b48500019");
                trackMap.put("url", url);
                UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("Page_Halfscreen", 2001, null, null, stayString, trackMap);
                UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            }
        } catch (Throwable t){
            RuntimeTrace.trace("H5", mCurrentUrl, TAG_ERROR, new Object[]{t});
        }

        // Clears the static name and properties whichever branch ran, so they apply to one commit
        // only.
        trackFinish();
    }

	private void trackFinish() {
	    sTrackPageName = null;
	    sTrackMap = null;
    }

	/**
	 * For a host a.b.com with path /x/y.html, the host becomes "a_b_com" and the path becomes
	 * "_x_y_html", giving "Page_a_b_com_x_y_html". A path ending in "/" loses the one trailing
	 * underscore it would produce.
	 */
	private String getPageName(String url) {
	    if (TextUtils.isEmpty(url)) {
	        return "Page_null";
        }

        try {
            Uri url_Uri = Uri.parse(url);
            String host = url_Uri.getHost();
            String path = url_Uri.getPath();
            if (null != host) {
                host = host.replaceAll("\\.", "_");
            } else {
                host = "";
            }
            if (null != path) {
                path = path.replaceAll("/", "_");
            } else {
                path = "";
            }
            if (null != path) {
                path = path.replaceAll("\\.", "_");
            }
            if (path.length() >= 1 && '_' == path.charAt(path.length() - 1)) {
                path = path.substring(0, path.length() - 1);
            }
            return StringUtils.getAppendString("Page_", host, path);
        } catch (Throwable t) {
            RuntimeTrace.trace("H5", mCurrentUrl, TAG_ERROR, new Object[]{t});
            return "Page_null";
        }

    }

    public static void updateTrackPageName(String trackPageName) {
        sTrackPageName = trackPageName;
        RuntimeTrace.trace("H5", null, TAG, new Object[]{"updateTrackPageName : " + sTrackPageName});
    }

    public static void updateTrackProperties(Map<String, String> trackMap) {
	    sTrackMap = trackMap;
    }

    public void freeContext() {
	    // With the context gone, pageOpen skips the page-enter call and commits fall through to
	    // the feature-switch branch.
	    mWebViewActivity = null;
    }


    /**
     * A startTime of 0 marks a record that was never opened.
     */
    class H5StatusRecord {
	    boolean pageOpen;
	    long startTime;

        private H5StatusRecord() {
	        pageOpen = false;
        }
    }

    private static Map<String, String> sTrackMap;
    private static String sTrackPageName;
    private static final String TAG = "H5StayTimeHelper";
    private static final String TAG_ERROR = TAG + "_ERROR";
}
