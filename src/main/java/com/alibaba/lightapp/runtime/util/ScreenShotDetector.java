/*
 * Watches the external images MediaStore and reports an image as a screenshot when its path
 * contains a screenshot keyword and it was added within ten seconds of now. startDetect registers
 * a ContentObserver; on each change it queries the changed URI for its newest row, checks the time
 * and the path, and posts the listener callback to the main thread. stopDetect unregisters that
 * observer. The listener is read when a change arrives, so it should be set before detection
 * starts. While the app is in the background and the feature switch is open, changes are ignored.
 */
package com.alibaba.lightapp.runtime.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import taurus.MainHandler;
import taurus.TraceLogger;

public class ScreenShotDetector {
    private static final String TAG = "ScreenShotDetector";

    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };
    private static final String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private static final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
    /**
     * Seconds, compared with DATE_ADDED, which MediaStore stores in seconds; matchTime uses the
     * absolute difference, so skew in either direction is tolerated.
     */
    private static final int DETECT_TIME_INTERVAL = 10;// 10秒以内的相册变化被认为是截屏
    private static final int REQUEST_PERMISSION = 1;
    private static final String SCRENN_SHOT = "screenshot";
    /**
     * Localized path keywords loaded from string resources in the constructor; matchPath compares
     * them case-sensitively, unlike the lowercased English keyword.
     */
    private String JIE_TU;
    private String JIE_PING;

    private IScreenShotDetectorListener mDetectorListener = null;
    private Context mContext;
    private ContentResolver mContentResolver = null;
    private ContentObserver mContentObserver = null;

    public ScreenShotDetector(Context context) {
        // Keeps the application context, so the detector does not hold on to an Activity.
        mContext = context.getApplicationContext();
        Resources resources = mContext.getResources();
        JIE_TU = resources.getString(R.string.dt_lightapp_screenshot_jietu);
        JIE_PING = resources.getString(R.string.dt_lightapp_screenshot_jieping);

    }

    public void setScreenShotDetectorListener(IScreenShotDetectorListener detectorListener) {
        mDetectorListener = detectorListener;
    }

    public void startDetect() {

        // A null Handler makes onChange run on whatever thread delivers the notification, which is
        // why the listener call below is posted to the main thread.
        mContentObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, final Uri uri) {
                try {
                    // Background changes are dropped only when the feature switch is open; with
                    // the switch closed they are processed like foreground ones.
                    if (SwitchManager.isFeatureOpen("ra_630x_dis_screenshot_android") && ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).isBackground()) {
                        TraceLogger.log("JsApi", TAG, "screen shot detect when background");
                        return;
                    }
                    // Accepts the collection URI itself and any item URI under it, since the
                    // observer is registered for descendants too.
                    if (uri.toString().matches(EXTERNAL_CONTENT_URI_MATCHER) || uri.toString().startsWith(EXTERNAL_CONTENT_URI_MATCHER)) {
                        // Only asks the foreground activity for read storage permission; the query
                        // below runs immediately and does not wait for the user's answer.
                        checkPermission();
                        Cursor cursor = null;
                        try {
                            // Sorted by DATE_ADDED descending, so moveToFirst lands on the newest
                            // image that this URI yields.
                            cursor = mContentResolver.query(uri, PROJECTION, null, null, SORT_ORDER);
                            if (cursor != null && cursor.moveToFirst()) {
                                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                                long dateAdd = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                                // Converted to seconds to match DATE_ADDED.
                                long currentTime = System.currentTimeMillis() / 1000;

                                if (isScreenShotImg(path, currentTime, dateAdd) && mDetectorListener != null) {
                                    MainHandler.get().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDetectorListener.onDetected(path);
                                        }
                                    });
                                }
                            }
                        } catch (Throwable e) {
                            // Query and column errors are printed and traced, and the cursor is
                            // closed in finally either way.
                            e.printStackTrace();
                            RuntimeTrace.trace("lightapp", TAG, CommonUtils.getStackMsg(e));
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    super.onChange(selfChange, uri);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };

        mContentResolver = mContext.getContentResolver();
        mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mContentObserver);

    }

    /**
     * Clearing the resolver makes a second call do nothing until startDetect sets it again.
     */
    public void stopDetect() {
        if (mContentResolver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
            mContentResolver = null;
        }
    }

    /**
     * Requests only from the foreground top activity on API 23 or later; the answer arrives at
     * that activity with request code 1, not in this class.
     */
    private void checkPermission() {
        try {
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            if (!lifecycleMonitor.isBackground()) {

                Activity curAct = lifecycleMonitor.getForegroundTopActivity();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && curAct != null) {
                    if (ContextCompat.checkSelfPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(curAct, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, REQUEST_PERMISSION);
                    }
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Runs the cheap checks first: empty path, then time window, then keywords. Example: an image
     * added at 1000 s and seen at 1008 s whose path contains Screenshot passes; seen at 1011 s it
     * fails the time check.
     */
    private boolean isScreenShotImg(String path, long currentTime, long dateAdd) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (!matchTime(currentTime, dateAdd)) {
            return false;
        }

        if (!matchPath(path)) {
            return false;
        }
        return true;
    }

    private boolean matchPath(String path) {
        // Only the English keyword is matched case-insensitively, so Screenshots and SCREENSHOT
        // both count.
        boolean ret = path.toLowerCase().contains(SCRENN_SHOT)
                || path.contains(JIE_PING)
                || path.contains(JIE_TU);

        return ret;
    }

    private static boolean matchTime(long currentTime, long dateAdd) {
        return Math.abs(currentTime - dateAdd) <= DETECT_TIME_INTERVAL;
    }

    public interface IScreenShotDetectorListener {
        void onDetected(String path);
    }
}
