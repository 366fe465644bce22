/*
 * Watches WebView loads for pages that never start rendering. enterLoadUrl arms a three-second
 * timer on the main handler, and any later page-started, page-finished, URL-override or exit event
 * cancels it. If the timer fires, it raises a dead-WebView warning with the recent URL history.
 * Given an activity, it also offers a dialog that relaunches the same URL. All state lives in one
 * eagerly built singleton, so only one timer is armed at a time across all callers.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import java.util.LinkedList;

import taurus.MainHandler;
import taurus.ServiceRegistry;

/**
 * Blank Page Detector
 */
public class BlankPageDetector {

    private static BlankPageDetector sInstance = new BlankPageDetector();

    private CountDown mCountDown;

    /**
     * Bounded history, oldest first, holding at most RECENT_URL_MAX entries. The live list is
     * passed to the warning when the timer fires.
     */
    private LinkedList<String> mRecentUrls = new LinkedList<String>();

    private String mLastRecentUrl;

    private static final int RECENT_URL_MAX = 10;

    private BlankPageDetector() {
    }

    public static BlankPageDetector getInstance() {
        return sInstance;
    }

    public void enterLoadUrl(final Activity activity, final String url) {
        // Only http and https URLs are watched; other schemes return before touching the timer or
        // the history.
        if (TextUtils.isEmpty(url) ||
            !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }

        // Stopping the previous timer first keeps an earlier load from warning after a newer one
        // has replaced it.
        if (mCountDown != null) {
            mCountDown.stop();
        }

        addRecentUrl(url);

        mCountDown = new CountDown(new Runnable() {
            @Override
            public void run() {
                //warn
                AlarmManager.getInstance().warnWebViewDead(url, mRecentUrls);
                // 增加 重启选项
                if (activity != null) {
                    // Cancel only dismisses the dialog, while the positive button traces the event
                    // and relaunches the same URL.
                    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
                    builder.setTitle(R.string.dt_lightapp_relaunch_title);
                    builder.setMessage(R.string.dt_lightapp_relaunch_message);
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton(R.string.dt_lightapp_relaunch_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RuntimeTrace.trace("WebException", url, "restart app");
                            relaunch(activity, url);
                        }
                    });
                    builder.show();
                }
            }
        });
        mCountDown.start();
    }

    /**
     * A reload is treated exactly like a fresh load and rearms the three-second timer.
     */
    public void enterReload(final Activity activity, final String url) {
        enterLoadUrl(activity, url);
    }

    /**
     * Any of these events counts as progress: the pending post is removed and the timer dropped,
     * so no warning follows.
     */
    public void enterOnPageStarted() {
        if (mCountDown != null) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    public void enterOnPageFinished(String url) {
        if (mCountDown != null) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    /**
     * Unlike the other cancel paths, this also records the new URL without the http/https filter;
     * addRecentUrl still drops empty values.
     */
    public void enterShouldOverrideUrlLoading(String url) {
        addRecentUrl(url);
        if (mCountDown != null) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    public void exitWebView() {
        if (mCountDown != null) {
            mCountDown.stop();
            mCountDown = null;
        }
    }

    /**
     * Puts the URL in an intent for CommonWebViewActivity under the "url" extra and hands it to
     * the main module's relaunch, found through the service registry.
     */
    private void relaunch(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setClass(activity, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        ServiceRegistry.get().get(MainModuleInterface.class).relaunch(intent);
    }

    /**
     * Skips empty URLs and repeats of the newest entry, so reloading one page counts once. At 10
     * entries the oldest is polled first, so the size stays at 10. URLs failing
     * Utils.urlEndsWithDingtalk are stored as a fixed mask string instead of the URL itself, and
     * any throwable is printed.
     */
    private void addRecentUrl(String url){
        if(TextUtils.isEmpty(url)){return;}

        int size = mRecentUrls.size();
        if( url.equals(mLastRecentUrl)){
            return ;
        }

        try{
            if(size >= RECENT_URL_MAX){
                mRecentUrls.poll();
            }

            if(Utils.urlEndsWithDingtalk(url)){
                mRecentUrls.offer(url);
            }else{
                mRecentUrls.offer("****");
            }
            mLastRecentUrl = url;
        }catch (Throwable e){
            e.printStackTrace();
        }

    }


    /**
     * One-shot task: start posts it after DELAY (3000 ms), and stop removes the post and clears
     * isCounting. run acts only while isCounting is set, so a stopped timer never calls its
     * callback.
     */
    class CountDown implements Runnable {
        private static final long DELAY = 3000;
        private volatile boolean isCounting = false;
        private Runnable mCallback;

         CountDown(Runnable callback) {
            mCallback = callback;
        }

         synchronized void start() {
            isCounting = true;
            MainHandler.get().postDelayed(this, DELAY);
        }

         synchronized void stop() {
            MainHandler.get().removeCallbacks(this);
            isCounting = false;
        }

        @Override
        public void run() {
            if (isCounting && mCallback != null) {
                mCallback.run();
            }
        }

    }
}
