/*
 * Static helpers used across the conference features. They cover starting an SMS composer,
 * lowering and restoring the music stream volume, and measuring the display. They also switch
 * windows between immersive and normal system UI, and detect a running service or camera. Further
 * helpers mask numbers, round times to an hour, and decide whether a call may start or the user is
 * already busy. The rest build argument bundles for the user selector and read a conversation's
 * conference-creation permission. The only shared state is the lazily created busyChecker.
 */
package taurus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.dingtalk.telebase.TeleConfCommonConsts;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.permission.PermissionObject;
import com.alibaba.wukong.im.permission.PermissionStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeleConfHelper extends TeleConfTools {
    /**
     * Created on the first isBusyCheckPassed call that gets past the feature flag, then reused by
     * every later call.
     */
    private static CloudSettingStore busyChecker;
    private static final String TAG = TeleConfHelper.class.getSimpleName();

    public static void sendSms(Context context, String content) {
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }
        // A bare smsto: lets the user pick the recipient. FLAG_ACTIVITY_NEW_TASK (268435456)
        // allows a non-activity context to start it. A device with no SMS app only logs.
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sms_body", content);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger6.error(TAG, e);
        }
    }

    /**
     * Returns the music-stream volume from before the change, or -1 if reading it failed, so a
     * caller can restore it through setMusicVolume. It only ever lowers: with max 15 and ratio 0.5
     * the cap is (int)7.5 = 7; current 10 becomes 7 and 10 is returned, while current 5 stays 5.
     */
    public static int setMusicVolumeRatio(Context ctx, float ratio) {
        int ret = -1;
        if (ctx == null) {
            ctx = AppContextHolder.getInstance().getApplication();
        }
        try {
            AudioManager audioManager = (AudioManager) ctx.getSystemService("audio");
            int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            ret = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(ret, (int) (maxVol * ratio)), 0);
        } catch (Exception e) {
            Logger6.error(TAG, e);
        }
        return ret;
    }

    public static void setMusicVolume(Context ctx, int vol) {
        if (ctx == null) {
            ctx = AppContextHolder.getInstance().getApplication();
        }
        // Zero or negative values, including the -1 failure value from setMusicVolumeRatio, leave
        // the volume alone.
        if (vol <= 0) {
            return;
        }
        try {
            AudioManager audioManager = (AudioManager) ctx.getSystemService("audio");
            int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVol != vol) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
            }
        } catch (Exception e) {
            Logger6.error(TAG, e);
        }
    }

    public static void sendVoipStartBroadcast(Context context) {
        Context application = context == null ? AppContextHolder.getInstance().getApplication() : context;
        application.sendBroadcast(new Intent("com.alibaba.android.babylon.action.voipstart"));
    }

    public static boolean isCallActive() {
        boolean isAnchor = LiveUtils.isAnchorLive2();
        boolean isAudience = LiveUtils.isLivePlaying2();
        return isAnchor || isAudience;
    }

    /**
     * A null context reports not restricted. Otherwise a contact restriction or ActivityUtils not
     * being available blocks the call.
     */
    public static boolean isCallRestricted(Context context) {
        if (context == null) {
            return false;
        }
        return ContactUtils.isCurrentUserOverseas2(context, false, true) || !ActivityUtils.isAvailable();
    }

    public static TeleConfCommonConsts.VoipStateType getVoipState(int state) {
        return TeleMainInterfaceProxy.getInstance().getVoipState(state);
    }

    public static int getVoipStartTitleRes() {
        return getVoipStartTitleRes(false);
    }

    /**
     * The encrypted title is used only when the caller asks for it and the flag is on. The
     * voip-conference variant checks isExternalUserAllowed, unlike the other three.
     */
    public static int getVoipStartTitleRes(boolean encrypted) {
        boolean need = encrypted && ConferenceFeatureFlags.isLandscapeMuteAllowed();
        return need ? ConfResources.string.dt_conf_voip_call_v2_encrypt : ConfResources.string.dt_conference_start_btntitle_voip_ext;
    }

    public static int getVoipConfTitleRes() {
        return getVoipConfTitleRes(false);
    }

    public static int getVoipConfTitleRes(boolean encrypted) {
        boolean need = encrypted && ConferenceFeatureFlags.isExternalUserAllowed();
        return need ? ConfResources.string.dt_conf_voip_conf_v2_encrypt : ConfResources.string.dt_conference_history_conferencetype_voipoto_conftitle_ext;
    }

    public static int getVideoConfTitleRes() {
        return getVideoConfTitleRes(false);
    }

    public static int getVideoConfTitleRes(boolean encrypted) {
        boolean need = encrypted && ConferenceFeatureFlags.isLandscapeMuteAllowed();
        return need ? ConfResources.string.dt_conf_video_conf_encrypt : ConfResources.string.and_conference_video_call;
    }

    public static int getVideoCallTitleRes() {
        return getVideoCallTitleRes(false);
    }

    public static int getVideoCallTitleRes(boolean encrypted) {
        boolean need = encrypted && ConferenceFeatureFlags.isLandscapeMuteAllowed();
        return need ? ConfResources.string.dt_conf_video_call_encrypt : ConfResources.string.dt_conference_start_btntitle_video;
    }

    /**
     * Never returns null; null messages are skipped. One log line lists every message id and notes
     * records whose targetNicks came out empty.
     */
    public static List<ConfRecordItem> convertToConfRecords(List<Message> messages) {
        List<ConfRecordItem> confRecords = new ArrayList<>();
        if (messages != null && !messages.isEmpty()) {
            StringBuilder report = new StringBuilder("convert MessageList to ConfRecordList: ");
            for (Message message : messages) {
                if (message != null) {
                    report.append(message.messageId());
                    report.append(",");
                    ConfRecordItem item = new ConfRecordItem(message);
                    if (TextUtils.isEmpty(item.targetNicks)) {
                        report.append("targetNicks is empty, sessionId = ");
                        report.append(item.callSessionId);
                    }
                    confRecords.add(item);
                }
            }
            Logger3.log("mozi_conf", TAG, report.toString());
        }
        return confRecords;
    }

    @Deprecated
    public static boolean isLandscape2(Context ctx) {
        // Uses the app-usable display size. A missing display or a square size counts as not
        // landscape.
        Point displaySize = getDisplaySize(ctx);
        if (displaySize == null) {
            return false;
        }
        boolean result = displaySize.x > displaySize.y;
        return result;
    }

    /**
     * Returns null when no window manager or display is available, whereas getRealDisplaySize
     * returns a (0,0) point in those cases.
     */
    public static Point getDisplaySize(Context ctx) {
        if (ctx == null) {
            return null;
        }
        WindowManager manager = (WindowManager) ctx.getSystemService("window");
        if (manager == null) {
            return null;
        }
        Display display = manager.getDefaultDisplay();
        if (display == null) {
            return null;
        }
        Point res = new Point();
        display.getSize(res);
        return res;
    }

    public static Point getRealDisplaySize(Context ctx) {
        Point res = new Point();
        if (ctx == null) {
            return res;
        }
        WindowManager manager = (WindowManager) ctx.getSystemService("window");
        if (manager == null) {
            return res;
        }
        Display display = manager.getDefaultDisplay();
        if (display == null) {
            return res;
        }
        // On API 23+ the display mode's physical size is preferred. getRealSize is the fallback
        // when there is no mode or on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Display.Mode mode = manager.getDefaultDisplay().getMode();
            if (mode != null) {
                res.x = mode.getPhysicalWidth();
                res.y = mode.getPhysicalHeight();
                return res;
            }
        }
        display.getRealSize(res);
        return res;
    }

    @Deprecated
    public static void setImmersiveMode(DingtalkBaseActivity activity, boolean landscape, boolean immersive, boolean withPlaceholder) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // Before API 19 immersion is done with window flags (fullscreen 1024, layout 512 and 256);
        // from 19 on it is done with system UI visibility flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            if (immersive) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(winParams);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            } else {
                // This clears the fullscreen bit set above.
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(winParams);
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            }
        } else {
            int flag = 0;
            if (ConferenceFeatureFlags.isFixImmersiveColorSetting()) {
                // keep the current flags except the immersive ones (5894) set below
                flag = window.getDecorView().getSystemUiVisibility() & ~5894;
            }
            if (immersive) {
                window.getDecorView().setSystemUiVisibility(flag | 5894);
            } else {
                // This keeps the stable fullscreen layout while letting the bars show again.
                window.getDecorView().setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        View view = activity.findViewById(activity.getImmersiveStatusBarPlaceholderId());
        if (view != null) {
            // The status bar placeholder becomes VISIBLE (0) or GONE (8).
            view.setVisibility(withPlaceholder ? View.VISIBLE : View.GONE);
        }
        if (landscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void setNormalStatusBar(DingtalkBaseActivity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // Flags are added by API level: 2 always, 1024 from API 16, 2048 from API 19.
        int systemUiVisibilityFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            systemUiVisibilityFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemUiVisibilityFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        int vis = systemUiVisibilityFlag;
        if (ConferenceFeatureFlags.isFixImmersiveColorSetting()) {
            // Here the existing flags are OR-ed in, so no flag already set is cleared; without the
            // helper's flag they are replaced outright.
            vis |= window.getDecorView().getSystemUiVisibility();
        }
        window.getDecorView().setSystemUiVisibility(vis);
        View view = activity.findViewById(activity.getImmersiveStatusBarPlaceholderId());
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static boolean isServiceRunning(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        Application application = AppContextHolder.getInstance().getApplication();
        ActivityManager activityManager = (ActivityManager) application.getSystemService("activity");
        if (activityManager == null) {
            return false;
        }
        try {
            // Scans up to 1000 running services for an exact class-name match. A SecurityException
            // is logged and treated as not running.
            List<ActivityManager.RunningServiceInfo> taskList = activityManager.getRunningServices(1000);
            if (taskList != null && !taskList.isEmpty()) {
                for (ActivityManager.RunningServiceInfo task : taskList) {
                    if (!(task == null || task.service == null)) {
                        String tpClassName = task.service.getClassName();
                        if (!TextUtils.isEmpty(tpClassName) && tpClassName.equals(className)) {
                            return true;
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            Logger6.error(TAG, e);
        }
        return false;
    }

    // Keeps the first character and the last two, replacing the rest with '*'
    public static String maskNumber(String number) {
        // Inputs shorter than 3 characters give "". For example, "abcdef" has length 6, so 3
        // stars: "a***ef". For "abc" no stars are added, and the result equals the input.
        if (TextUtils.isEmpty(number) || number.length() < 3) {
            return "";
        }
        int length = number.length();
        int wildcard = (length - 1) - 2;
        String head = number.substring(0, 1);
        String wildcardStr = "";
        if (wildcard > 0) {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            for (int i = 0; i < wildcard; i++) {
                sb.append("*");
            }
            wildcardStr = sb.toString();
        }
        String tail = number.substring(length - 2);
        String[] s = {head, wildcardStr, tail};
        return StringUtils2.concat(s);
    }

    public static boolean hasCameraFacing(int facing) {
        int numberOfCameras = Camera.getNumberOfCameras();
        // One CameraInfo is reused for every index. With zero cameras the loop never runs and
        // false is returned.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (facing == cameraInfo.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * In the default time zone, keeps the date, sets the hour of day and zeroes minutes, seconds
     * and milliseconds. A time of 14:37:12 with hour 9 gives 09:00:00.000 the same day. Calendar
     * is lenient by default, so hour 24 rolls to midnight of the next day.
     */
    public static long getHourTimestamp(long date, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isBusyCheckPassed() {
        // With the flag off every caller passes; only with it on is the cloud setting consulted.
        if (!ConferenceFeatureFlags.isCloseRealtimeHolmesWithNewEvent()) {
            return true;
        }
        if (busyChecker == null) {
            busyChecker = new CloudSettingHelper();
        }
        return busyChecker.isAvNoticeEnabled();
    }

    public static boolean isCallAllowed() {
        // With the flag off calls are always allowed; otherwise a blocked network monitor forbids
        // them.
        if (!ConferenceFeatureFlags.isOptimizeNotifyWhenFloating()) {
            return true;
        }
        return !NetworkMonitor2.isBlocked();
    }

    public static boolean isCallBusy() {
        // Being anchor or audience in a live session counts as busy only while this feature switch
        // is open. Any one of the other sources alone makes the result true.
        boolean liveCallBusy = FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_live_call_busy_enable") && isCallActive();
        return TeleMainInterfaceProxy.getInstance().isInConf() || ConferenceState.getInstance().isRunning() || ConferenceManager.getInstance().isActive() || ConferenceInfo2.getInstance().isActive() || isLiveSessionActive() || ActivityUtils.isInCall(null) || liveCallBusy || TeleMainInterfaceProxy.getInstance().isHost();
    }

    public static boolean isLiveSessionActive() {
        return ConfEngine.getInstance().getCurrentSession() != null;
    }

    public static Bundle buildSelectUserArgs(String title, int maxSize, int limitedTipsResId, List<UserIdentityObject> selectedIds, String identify) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("count_limit", maxSize);
        bundle.putInt("count_limit_tips", limitedTipsResId);
        if (!CollectionUtils2.isEmpty((Collection) selectedIds)) {
            if (ConferenceInfo2.getInstance().isActive()) {
                // selectedIds must really be an ArrayList for this cast. The key it is stored
                // under depends on whether ConferenceInfo2 is active.
                bundle.putParcelableArrayList("key_request_select_user_list", (ArrayList) selectedIds);
            } else {
                bundle.putParcelableArrayList("seleced_members", (ArrayList) selectedIds);
            }
        }
        if (!StringUtils2.isEmpty(identify)) {
            bundle.putString("activity_identify", identify);
        }
        // Multi-select arguments use choose_mode 0, while buildSelectOneArgs uses 1; both add the
        // fix-line key only when fix line is enabled.
        bundle.putInt("choose_mode", 0);
        bundle.putBoolean("show_group", true);
        if (TeleConfManager.getInstance().isFixLineEnabled()) {
            bundle.putBoolean("intent_key_support_fix_line", true);
        }
        bundle.putBoolean("hide_org_external", false);
        return bundle;
    }

    public static Bundle buildSelectOneArgs(String title, String identify) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        if (!StringUtils2.isEmpty(identify)) {
            bundle.putString("activity_identify", identify);
        }
        bundle.putInt("choose_mode", 1);
        if (TeleConfManager.getInstance().isFixLineEnabled()) {
            bundle.putBoolean("intent_key_support_fix_line", true);
        }
        bundle.putBoolean("hide_org_external", false);
        return bundle;
    }

    public static boolean allowCreateMcsConf(Conversation conv) {
        if (conv == null) {
            return false;
        }
        if (SpecialConversionChecker.isSpecialConversation(conv)) {
            return false;
        }
        PermissionObject permission = conv.getPermissionObject("allMembersCanCreateMcsConf");
        // True only when the permission exists and its status equals STATUS_CLOSE. A missing
        // permission, a special conversation or a null conversation gives false.
        if (permission != null && permission.status == PermissionStatus.STATUS_CLOSE.typeValue()) {
            return true;
        }
        return false;
    }

    /** The activity on top of the app's task, or null when none is tracked. */
    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    /** True while the keyguard covers the screen. */
    public static boolean isScreenLocked(Context context) {
        Context ctx = context != null ? context : AppContextHolder.getInstance().getApplication();
        KeyguardManager keyguard = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    private static final Map<String, PowerManager.WakeLock> PENDING_TASKS = new HashMap<>();
    private static final Handler PENDING_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Keeps the CPU awake for the conference work named by key (a partial wake lock held until
     * cancelPendingTask); starting a key that is already held does nothing.
     */
    public static void startPendingTask(Context context, String key) {
        synchronized (PENDING_TASKS) {
            PENDING_HANDLER.removeCallbacksAndMessages(key);
            if (PENDING_TASKS.containsKey(key)) {
                return;
            }
            Context ctx = context != null ? context.getApplicationContext() : AppContextHolder.getInstance().getApplication();
            PowerManager power = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            if (power == null) {
                return;
            }
            PowerManager.WakeLock lock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "teleconf:" + key);
            lock.setReferenceCounted(false);
            lock.acquire();
            PENDING_TASKS.put(key, lock);
        }
    }

    /** startPendingTask after delayMs; a cancelPendingTask before then drops it. */
    public static void startPendingTaskDelayed(final Context context, long delayMs, final String key) {
        PENDING_HANDLER.postAtTime(new Runnable() {
            @Override
            public void run() {
                startPendingTask(context, key);
            }
        }, key, SystemClock.uptimeMillis() + delayMs);
    }

    /**
     * Whether the conference's own screen cast holds the foreground task: true while the local
     * member shares its screen.
     */
    public static boolean shouldKeepTask(com.alibaba.android.mozisdk.conf.IConfSession session) {
        return session != null && session.getSelf() != null && session.getSelf().isScreenSharing();
    }

    public static void cancelPendingTask(String key) {
        synchronized (PENDING_TASKS) {
            PENDING_HANDLER.removeCallbacksAndMessages(key);
            PowerManager.WakeLock lock = PENDING_TASKS.remove(key);
            if (lock != null && lock.isHeld()) {
                lock.release();
            }
        }
    }

    /**
     * The contact chooser's request for conference members: its title, the most members that may
     * be chosen with the tip shown past that limit (a string resource taking the limit), the users
     * shown as already chosen and those fixed in the call (either list may be null).
     */
    public static ContactChooseRequest buildContactChooseRequest(String title, int maxCount, int limitTipsRes,
            List<UserIdentityObject> selectedUsers, List<UserIdentityObject> fixedUsers) {
        ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder()
                .title(title)
                .chooseMode(0)
                .chooseCountLimit(maxCount)
                .chooseLimitTips(AppContextHolder.getInstance().getContext().getString(limitTipsRes, maxCount));
        if (selectedUsers != null) {
            builder.selectedUserList(new ArrayList<UserIdentityObject>(selectedUsers));
        }
        if (fixedUsers != null) {
            builder.unCheckUserList(new ArrayList<UserIdentityObject>(fixedUsers));
        }
        return builder.build();
    }

    /** Holds the pending-task wake lock named key for timeoutMs (a remote peer's sound check being answered). */
    public static void startSoundCheck(Context context, long timeoutMs, final String key) {
        startPendingTask(context, key);
        PENDING_HANDLER.postAtTime(new Runnable() {
            @Override
            public void run() {
                cancelPendingTask(key);
            }
        }, key, SystemClock.uptimeMillis() + timeoutMs);
    }

    /** False when the call notification is left out because a floating window stands in for it. */
    public static boolean canShowNotification() {
        if (!ConferenceFeatureFlags.isOptimizeNotifyWhenFloating()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(AppContextHolder.getInstance().getApplication());
    }
}
