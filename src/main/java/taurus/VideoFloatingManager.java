/*
 * Shows and hides two kinds of floating video windows: a running "ext" window that displays a user
 * video window object, and a "holder" window. Each kind has its own shown flag, which is set under
 * the lock before the view work is posted to the main thread, so repeated show or hide calls for
 * one type do nothing. A notification starts when a view is first created and stops when one is
 * dismissed. restoreHoldFloating rebuilds conference state from a cached entry and brings the
 * holder window back.
 */
package taurus;

import android.Manifest;
import android.app.Application;

import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.data.VideoConfHoldDataCache;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.widget.ConfVideoExtFloatView;
import com.alibaba.android.teleconf.widget.ConfVideoHolderFloatView;
import com.alibaba.wukong.auth.AuthService;

public class VideoFloatingManager extends BaseFloatingManager {

    private static final String TAG = VideoFloatingManager.class.getSimpleName();
    /**
     * Volatile singleton reference for double-checked locking in getInstance.
     */
    private static volatile VideoFloatingManager instance;

    private ConfVideoExtFloatView extFloatView;
    private ConfVideoHolderFloatView holderFloatView;

    private boolean holderShown = false;
    private boolean extShown = false;

    /**
     * Last video window object given to setWindowObject. It is applied when the ext view is shown
     * and cleared when that view is hidden.
     */
    private TeleVideoUserWindowObject windowObject;

    public static VideoFloatingManager getInstance() {

        if (instance == null) {
            synchronized (VideoFloatingManager.class) {

                if (instance == null) {
                    instance = new VideoFloatingManager();
                }
            }
        }

        return instance;
    }

    private VideoFloatingManager() {
    }

    @Override
    public synchronized void showFloating(FloatingType floatingType) {
        super.showFloating(floatingType);

        // Other floating types are recorded by the base class only; no video view is touched for
        // them.
        if(floatingType == FloatingType.FLOATING_VIDEO_RUN_EXT || floatingType == FloatingType.FLOATING_VIDEO_RUN_HOLDER) {
            showVideoFloating(floatingType);
        }

    }

    @Override
    public synchronized void hideFloating(FloatingType floatingType) {
        super.hideFloating(floatingType);

        if(floatingType == FloatingType.FLOATING_VIDEO_RUN_EXT || floatingType == FloatingType.FLOATING_VIDEO_RUN_HOLDER) {
            hideVideoFloating(floatingType);
        }

    }

    @Override
    public boolean shouldTrackLifecycle() {
        return true;
    }


    /**
     * Reports the flag set by show/hide, not whether the view has been built or is actually
     * visible.
     */
    public boolean isVideoFloatingShown(FloatingType floatingType) {

        if(floatingType == FloatingType.FLOATING_VIDEO_RUN_EXT) {
            return extShown;
        }

        if(floatingType == FloatingType.FLOATING_VIDEO_RUN_HOLDER) {
            return holderShown;
        }

        return false;
    }

    private void setVideoFloatingShown(FloatingType floatingType, boolean show) {

        if(floatingType == FloatingType.FLOATING_VIDEO_RUN_EXT) {
            extShown = show;
        }

        if(floatingType == FloatingType.FLOATING_VIDEO_RUN_HOLDER) {
            holderShown = show;
        }

    }

    private synchronized void showVideoFloating(final FloatingType floatingType) {

        // 已经显示则不重复显示
        if(isVideoFloatingShown(floatingType)) {
            return;
        }

        // The flag is set before the view exists, so a hide issued before the posted runnable runs
        // still sees the type as shown.
        setVideoFloatingShown(floatingType, true);

        MainThreadHandler3.getHandler().post(new Runnable() {
            @Override
            public void run() {

                Application context = AppContextHolder.getInstance().getApplication();
                if(floatingType == FloatingType.FLOATING_VIDEO_RUN_EXT) {

                    // The notification starts only when the view is first created, not on every
                    // show.
                    if (extFloatView == null) {
                        extFloatView = new ConfVideoExtFloatView(context);
                        // 显示通知栏
                        ConferenceNotifier.getInstance(context).startNotificationForId(166925);
                    }

                    // Without overlay permission the view and notification are still created and
                    // the flag stays true, but nothing is displayed.
                    if (PermissionHelper.hasPermissions( context, new String[]{ Manifest.permission.SYSTEM_ALERT_WINDOW } )) {
                        Logger3.log( "tele_video_h", TAG, "show video run-floating");
                        extFloatView.show();
                        extFloatView.bindData(context, windowObject);
                    }

                } else if(floatingType == FloatingType.FLOATING_VIDEO_RUN_HOLDER) {

                    if (holderFloatView == null) {
                        holderFloatView = new ConfVideoHolderFloatView(context);
                        // 显示通知栏
                        ConferenceNotifier.getInstance(context).startNotificationForId(166926);
                    }

                    if (PermissionHelper.hasPermissions( context,  new String[]{ Manifest.permission.SYSTEM_ALERT_WINDOW })) {
                        Logger3.log( "tele_video_h", TAG, "show video holder-floating");

                        holderFloatView.show();
                    }
                }
            }
        });

    }

    /**
     * For the ext window, the window object is detached before dismissal and the cached object is
     * cleared too. Either kind stops the notification service afterwards. If the view was never
     * created, the runnable returns early and the notification is left running.
     */
    private synchronized void hideVideoFloating(final FloatingType floatingType) {

        // 已经隐藏则不再次隐藏
        if(!isVideoFloatingShown(floatingType)) {
            return;
        }

        setVideoFloatingShown(floatingType, false);
        if(floatingType == FloatingType.FLOATING_VIDEO_RUN_EXT) {
            windowObject = null;
        }

        MainThreadHandler3.getHandler().post(new Runnable() {
            @Override
            public void run() {

                Application context = AppContextHolder.getInstance().getApplication();
                if(floatingType == FloatingType.FLOATING_VIDEO_RUN_EXT) {

                    if(extFloatView == null) {
                        return;
                    }

                    Logger3.log("tele_video_h", TAG, "hide video run-floating");
                    extFloatView.bindData(context, null);
                    extFloatView.dismiss();
                    extFloatView = null;

                } else if(floatingType == FloatingType.FLOATING_VIDEO_RUN_HOLDER) {

                    if(holderFloatView == null) {
                        return;
                    }

                    Logger3.log("tele_video_h", TAG, "hide video holder-floating");
                    holderFloatView.dismiss();
                    holderFloatView = null;
                }

                // 移除通知栏
                ConferenceNotifier.getInstance(context).stopNotificationService();
            }
        });

    }

    /**
     * The window is always stored for the next show. With refresh set and an ext view present, it
     * is also pushed to the view right away on the caller's thread.
     */
    public synchronized void setWindowObject(TeleVideoUserWindowObject window, boolean refresh) {

        this.windowObject = window;

        if(refresh && extFloatView != null) {
            extFloatView.bindData(AppContextHolder.getInstance().getApplication(), window);
        }
    }

    public boolean isExtShown() {
       return extShown;
    }

    /**
     * The cached entry is used only when the user is logged in, the entry is a
     * VideoConfHoldDataCache, the cached conference is running and no conference is active
     * locally. The state holder is filled from it and the entry is removed, so the holder window
     * is restored at most once per cached entry.
     */
    public void restoreHoldFloating(){

        Object object = HoldCacheStore.get("conf_video_controler_info");

        AppLogger.d( TAG, "checkCache ："+object);
        if(AuthService.getInstance().isLogin() && object instanceof VideoConfHoldDataCache) {
            VideoConfHoldDataCache videoConfHoldDataCache =(VideoConfHoldDataCache) object;
            if (videoConfHoldDataCache.isConfRunning() && !VideoConfStateHolder.getInstance().isInConference()) {
                AppLogger.d(TAG, "show floating view");
                VideoConfStateHolder.getInstance().updateFrom(videoConfHoldDataCache);
                HoldCacheStore.remove("conf_video_controler_info");
                getInstance().showFloating(FloatingType.FLOATING_VIDEO_RUN_HOLDER);
            }
        }


    }
}
