/*
 * Static helpers for conference code: foreground activity lookup, screen and lock checks,
 * orientation, wake locks, SIM state, and local broadcasts for incoming and ending calls. The two
 * wake locks are static and shared across all callers. acquireCpuWakeLock and
 * acquireTimedCpuWakeLock fill them, and releaseCpuWakeLock releases both at once. Helpers that
 * take a Context mostly fall back to the application context when it is null.
 */
package taurus;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.List;

public class TeleConfTools {

    private static final String TAG = "TeleConfTools";
    private static final String WAKE_LOCK_TAG_PREFIX = "rimet:conf_";
    private static PowerManager.WakeLock cpuWakeLock;
    private static PowerManager.WakeLock timedWakeLock;
    private static LifecycleMonitor lifecycleMonitor;

    public static Activity getForegroundActivity() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor == null) {
            return null;
        }
        return lifecycleMonitor.getForegroundTopActivity();
    }

    public static boolean isScreenOn(Context context) {
        if ( context == null ){
            context = AppContextHolder.getInstance().getContext();
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // Below API 20 the older isScreenOn call is used, and from 20 on isInteractive is
            // used. Any failure, or a missing power service, counts as screen on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                try {
                    return powerManager.isScreenOn();
                }catch(Throwable e){
                    // Treat the screen as on when the system call fails
                    Logger3.log("tele_conf", TAG, "isScreenOn api exception: " + e.getMessage());
                    return true;
                }
            } else {
                try {
                    return powerManager.isInteractive();
                } catch (Throwable e) {
                    Logger3.log("tele_conf", TAG, "isInteractive api exception: " + e.getMessage());
                    return true;
                }
            }
        }
        return true;
    }

    public static boolean isKeyguardLocked(Context context) {
        if ( context == null ){
            context = AppContextHolder.getInstance().getContext();
        }
        KeyguardManager keyguardManager = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE));
        if (null != keyguardManager) {
            return keyguardManager.inKeyguardRestrictedInputMode();
        }
        // A missing keyguard service counts as locked.
        return true;
    }

    public static boolean isScreenLocked(Context context) {
        // The screen counts as locked when the keyguard is up or the screen is off. With the
        // fallbacks above, a missing keyguard service always makes this true.
        return isKeyguardLocked(context) || !isScreenOn(context);
    }

    public static boolean hasMultipleTasks(Context context) {
        // When tasks cannot be queried, this returns false rather than guessing.
        if (!AppTaskUtils.canQueryTasks(context)) {
            return false;
        }
        List<AppTaskInfo> taskList = AppTaskUtils.getAppTasks(context);
        return taskList != null && taskList.size() > 1;
    }

    public static boolean isLandscape(Context context) {
        Point point = getScreenSize(context);
        if (point == null) {
            return false;
        }
        // For example, a 1920 by 1080 size gives true, and a square screen gives false. An unknown
        // size also gives false.
        return point.x > point.y;
    }

    public static Point getScreenSize(Context context) {
        if (context == null) {
            return null;
        }
        WindowManager manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (manager == null) {
            return null;
        }
        Display display = manager.getDefaultDisplay();
        if (display == null) {
            return null;
        }
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    public static void acquireCpuWakeLock(Context context, String source) {
        Logger6.info(TAG, "acquireCpuWakeLock source=" + source);
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        // Only one untimed lock is held at a time. Repeated calls return without acquiring again,
        // so one releaseCpuWakeLock undoes them all.
        if (cpuWakeLock != null) {
            return;
        }
        try {
            String tag = TAG;
            // With the flag on, the tag becomes the prefix plus the caller's source. Otherwise
            // every lock shares the class tag.
            if (ConferenceFeatureFlags.isWakeLockSourceTagEnabled()) {
                tag = WAKE_LOCK_TAG_PREFIX + source;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The lock also turns the screen on when acquired and keeps it on briefly after
            // release. Any failure is logged, and the field then stays null, so a later call can
            // try again.
            cpuWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, tag);
            cpuWakeLock.acquire();
        } catch (Exception e) {
            Logger6.logError(TAG, e);
        }
    }

    public static void acquireTimedCpuWakeLock(Context context, long timeoutMillis, String source) {
        // A zero or negative timeout does nothing.
        if (timeoutMillis <= 0L) {
            return;
        }
        Logger6.info(TAG, "acquireCpuWakeLock timeout=" + timeoutMillis + " source=" + source);
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        if (timedWakeLock != null && timedWakeLock.isHeld()) {
            Logger6.info(TAG, "acquireCpuWakeLock failed lock is held");
            return;
        }
        try {
            String tag = TAG;
            boolean tagMoziConf = ConferenceFeatureFlags.isWakeLockSourceTagEnabled();
            if (tagMoziConf) {
                tag = WAKE_LOCK_TAG_PREFIX + source;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, tag);
            if (!lock.isHeld()) {
                lock.acquire(timeoutMillis);
            }
            // The timed lock is kept for releaseCpuWakeLock only when source tagging is on.
            // Otherwise it ends only when its timeout runs out.
            if (tagMoziConf) {
                timedWakeLock = lock;
            }
        } catch (Exception e) {
            Logger6.logError(TAG, e);
        }
    }

    public static boolean isScreenNotShared(final IConfSession confSession) {
        // A null session or a missing self counts as not sharing. Only the ScreenPublished state
        // counts as sharing.
        return confSession == null || confSession.getSelf() == null
                || confSession.getSelf().getPublishState() != ConfMember.PublishState.ScreenPublished;
    }

    public static void releaseCpuWakeLock(String source) {
        Logger6.info(TAG, "Releasing cpu wake lock source=" + source);
        try {
            if (cpuWakeLock != null) {
                // Each field is set to null only after its release succeeds. An exception from the
                // first release skips the timed lock for this call.
                cpuWakeLock.release();
                cpuWakeLock = null;
            }
            if (timedWakeLock != null) {
                timedWakeLock.release();
                timedWakeLock = null;
            }
        } catch (Exception e) {
            Logger6.info(TAG, "Releasing cpu wake lock error source=" + source);
            e.printStackTrace();
        }
    }

    public static boolean hasSimCard(Context context) {
        if (context == null) {
            return false;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Absent or unknown counts as no SIM, ready counts as a SIM, and any other state, or a
            // SecurityException, gives false.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                return false;
            }
            if(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                return true;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void sendConfIncomingBroadcast(Context context,int callType){
        Context c = context;
        if (c == null) {
            c =  AppContextHolder.getInstance().getContext();
        }
        // The broadcast goes only through the local broadcast manager, carrying the call type
        // under call_type.
        Intent intent = new Intent("com.alibaba.dingtalk.telebase.action.CONF_INCOMING");
        intent.putExtra("call_type",callType);
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    public static void sendConfEndingBroadcast(Context context,int callType){
        Context c = context;
        if (c == null) {
            c =  AppContextHolder.getInstance().getContext();
        }
        Intent intent = new Intent("com.alibaba.dingtalk.telebase.action.CONF_ENDING");
        intent.putExtra("call_type",callType);
        LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
    }

    public static boolean isInBackground(){
        // The lifecycle monitor is looked up once and cached for later calls.
        if (lifecycleMonitor == null) {
            lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        }
        return lifecycleMonitor.isBackground();
    }
}
