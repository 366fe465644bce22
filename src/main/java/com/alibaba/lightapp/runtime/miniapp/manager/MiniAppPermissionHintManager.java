/*
 * Shows a blinking permission icon in a mini app's title bar while an H5 action that needs a
 * permission is running, and restores the default icon afterwards. checkShowH5PluginHint maps the
 * plugin and action to a PermissionType and calls show or hide. Each of those edits a per-app
 * stack of active permissions and then redraws the title bar hint from the head of that stack.
 * Every caller of the singleton shares the same stack map, and each redraw re-reads it, so the
 * icon shown always follows whatever permissions are still active.
 */
package com.alibaba.lightapp.runtime.miniapp.manager;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;

import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.view.H5TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import taurus.MainThreadHandler3;

public class MiniAppPermissionHintManager {

    /**
     * Each constant carries a priority that orders an app's permission stack, an icon-font string
     * shown in the title bar while it is on top, and a note string resource. Both constants use
     * priority 5, so between them the most recently added one goes on top.
     */
    public enum PermissionType {
        RECORD(5, R.string.icon_voice_fill, R.string.dt_mini_app_action_sheet_record_hint),//录音
        LOCATION(5, R.string.icon_orientation_fill, R.string.dt_mini_app_action_sheet_location_hint),//定位
        ;

        /**
         * 权限优先级，优先级高的先展示
         */
        private int priority;
        /**
         * 图标
         */
        private int hintIconResId;
        /**
         * 提示描述
         */
        private int hintNoteResId;

        PermissionType(int priority, int hintIconResId, int hintNoteResId) {
            this.priority = priority;
            this.hintIconResId = hintIconResId;
            this.hintNoteResId = hintNoteResId;
        }

        public int getPriority() {
            return priority;
        }

        public int getHintIconResId() {
            return hintIconResId;
        }

        public int getHintNoteResId() {
            return hintNoteResId;
        }

    }

    private static final String TAG = "MiniAppPHM";

    private static final String H5_ACTION_DEVICE_GEOLOCATION_GET = "device.geolocation.get";

    /**
     * Delay before an auto-hide action's hint is removed; with the 500 ms fade-out that follows,
     * the icon is gone about 1.5 s after the action.
     */
    private static final int AUTO_HIDE_DELAY_MILLISEC = 1000;

    private static MiniAppPermissionHintManager sInstance;

    /**
     * Maps each mini app id to the permissions currently asking for a hint, highest priority
     * first; index 0 is the one shown. These lists are changed only by addAppPermission and
     * removeAppPermission, which run inside the synchronized show and hide methods.
     */
    private ConcurrentHashMap<String, ArrayList<PermissionType>> mAppPermissionMap;

    private static HashMap<String, PermissionType> sH5ActionPermissionMap;
    private static HashSet<String> sH5AutoHideActionSet;
    private static HashSet<String> sH5ShowActionSet;
    private static HashSet<String> sH5HideActionSet;

    public static synchronized MiniAppPermissionHintManager getInstance() {
        if (sInstance == null) {
            sInstance = new MiniAppPermissionHintManager();
        }
        return sInstance;
    }

    private MiniAppPermissionHintManager() {
        init();
    }

    private void init() {
        mAppPermissionMap = new ConcurrentHashMap<>();
        initH5ActionPermissionMap();
        initH5AutoHideActionSet();
        initH5ShowActionSet();
        initH5HideActionSet();
    }

    private void initH5ShowActionSet() {
        sH5ShowActionSet = new HashSet<>();
    }

    private void initH5HideActionSet() {
        sH5HideActionSet = new HashSet<>();
    }

    private void initH5AutoHideActionSet() {
        sH5AutoHideActionSet = new HashSet<>();
        sH5AutoHideActionSet.add(H5_ACTION_DEVICE_GEOLOCATION_GET);
    }

    private void initH5ActionPermissionMap() {
        sH5ActionPermissionMap = new HashMap<>();
        sH5ActionPermissionMap.put(H5_ACTION_DEVICE_GEOLOCATION_GET, PermissionType.LOCATION);
    }

    /**
     * Builds the full action name as plugin + "." + action. For example, plugin
     * "device.geolocation" with action "get" gives "device.geolocation.get", which maps to
     * LOCATION and is in the auto-hide set, so the hint is shown now and hidden 1000 ms later.
     * Empty arguments, actions with no mapped permission and events without a mini app id all
     * return without touching the view. Any throwable is printed, not passed back to the caller.
     */
    public void checkShowH5PluginHint(final H5Event event, String plugin, String action) {
        try {
            if (event == null || TextUtils.isEmpty(plugin) || TextUtils.isEmpty(action)) return;
            String fullAction = new DDStringBuilder(plugin).append(".").append(action).toString();
            final PermissionType actionPermissionType = sH5ActionPermissionMap.get(fullAction);
            if (actionPermissionType == null) return;
            final String miniAppId = MiniAppUtil.getMiniAppIdByEvent(event);
            if (TextUtils.isEmpty(miniAppId)) return;
            if (sH5AutoHideActionSet.contains(fullAction)) {
                showPermissionHintOnTitleBar(miniAppId, event, actionPermissionType);
                // The delayed hide captures the same app id, event and type, so it removes exactly
                // one entry of that type. If the action fires again within the second, two entries
                // are pushed and each scheduled hide pops one, so the icon stays until the last
                // hide runs.
                MainThreadHandler3.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hidePermissionHintOnTitleBar(miniAppId, event, actionPermissionType);
                    }
                }, AUTO_HIDE_DELAY_MILLISEC);
            } else if (sH5ShowActionSet.contains(fullAction)) {
                showPermissionHintOnTitleBar(miniAppId, event, actionPermissionType);
            } else if (sH5HideActionSet.contains(fullAction)) {
                hidePermissionHintOnTitleBar(miniAppId, event, actionPermissionType);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Pushes the permission and then redraws. The method is synchronized on the singleton, so a
     * push and its redraw never interleave with another show or hide.
     */
    public synchronized void showPermissionHintOnTitleBar(String miniAppId, H5Event event,
                                                          PermissionType permissionType) {
        try {
            addAppPermission(miniAppId, permissionType);
            updateTitleBarHint(miniAppId, event);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Removes one matching entry and then redraws. If entries remain, the next one's icon is
     * shown; otherwise the icon fades out.
     */
    public synchronized void hidePermissionHintOnTitleBar(String miniAppId, H5Event event,
                                                          PermissionType permissionType) {
        try {
            removeAppPermission(miniAppId, permissionType);
            updateTitleBarHint(miniAppId, event);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Inserts before the first entry whose priority is less than or equal to the new one. This
     * keeps the list in descending priority, with newer entries ahead of older ones of equal
     * priority. Example: with stack [RECORD(5)], adding LOCATION(5) stops at index 0 because 5 >=
     * 5, so the list becomes [LOCATION, RECORD]. Duplicates are not filtered, so the same type can
     * appear more than once.
     */
    private void addAppPermission(String miniAppId, PermissionType permissionType) {
        if (TextUtils.isEmpty(miniAppId) || permissionType == null) return;
        ArrayList<PermissionType> permissionTypes = mAppPermissionMap.get(miniAppId);
        if (permissionTypes == null) {
            permissionTypes = new ArrayList<>();
            permissionTypes.add(permissionType);
            mAppPermissionMap.put(miniAppId, permissionTypes);
        } else {
            int insertIndex = 0;
            for (int size = permissionTypes.size(); insertIndex < size; insertIndex++) {
                if (permissionType.getPriority() >= permissionTypes.get(insertIndex).getPriority()) {
                    break;
                }
            }
            permissionTypes.add(insertIndex, permissionType);
        }
        MiniLogger.traceApi(TAG, "add app permission, appId =", miniAppId, ", permission type =", permissionType,
            "permission stack =", permissionTypes);
    }

    /**
     * Removes only the first entry that matches by identity, so a type added twice needs two
     * removals. An unknown app id or a type that is not in the stack leaves everything unchanged.
     */
    private void removeAppPermission(String miniAppId, PermissionType permissionType) {
        if (TextUtils.isEmpty(miniAppId) || permissionType == null) return;
        ArrayList<PermissionType> permissionTypes = mAppPermissionMap.get(miniAppId);
        if (permissionTypes == null || permissionTypes.size() < 1) return;
        for (int i = 0; i < permissionTypes.size(); i++) {
            if (permissionTypes.get(i) == permissionType) {
                permissionTypes.remove(i);
                break;
            }
        }
        MiniLogger.traceApi(TAG, "remove app permission, appId =", miniAppId, ", permission type =", permissionType,
            "permission stack =", permissionTypes);
    }

    /**
     * Redraws from the stack head. If the stack has entries, it starts a blinking alpha animation
     * and sets the head's icon. If the stack is empty or absent and the view is visible, it fades
     * the view out over 500 ms. If the title bar view cannot be found, nothing happens.
     */
    private void updateTitleBarHint(String miniAppId, H5Event event) {
        try {
            View taskCountView = getTitleHintViewByEvent(event);
            if (taskCountView == null) return;
            final IconFontTextView navText = (IconFontTextView) taskCountView;
            final ArrayList<PermissionType> permissionTypes = mAppPermissionMap.get(miniAppId);
            if (permissionTypes != null && permissionTypes.size() > 0) {
                PermissionType permissionType = permissionTypes.get(0);
                // Alpha goes from 1 to 0 over 500 ms and reverses on each repeat; 90 repeats give
                // 91 half-cycles, about 45.5 s of blinking unless it is cleared sooner.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(500L);
                alphaAnimation.setFillBefore(true);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                alphaAnimation.setRepeatCount(90);
                alphaAnimation.setRepeatMode(Animation.REVERSE);
                navText.startAnimation(alphaAnimation);
                navText.setText(permissionType.getHintIconResId());
            } else if (navText.getVisibility() == View.VISIBLE) {
                ViewPropertyAnimator animator = navText.animate();
                animator.alpha(0f).setDuration(500L).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Re-reads the stack when the fade ends, because a show may have pushed a
                        // new permission during the 500 ms. Only a list that is still empty
                        // restores the default icon and stops the blink; in any other state the
                        // code just resets alpha so the newer icon stays visible.
                        ArrayList<PermissionType> types = mAppPermissionMap.get(miniAppId);
                        if (types != null && types.isEmpty()) {
                            navText.setText(R.string.icon_miniapps_more);
                            navText.setAlpha(1f);
                            navText.clearAnimation();
                        } else {
                            navText.setAlpha(1f);
                        }
                        MiniLogger.traceApi(TAG, "anim end permission stack =", types);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Follows the event through its page, title bar and content view to the R.id.more_text view,
     * and returns null as soon as any step is missing. The caller casts the result to
     * IconFontTextView.
     */
    private View getTitleHintViewByEvent(H5Event event) {
        H5Page h5Page = event.getH5page();
        if (null == h5Page) return null;
        H5TitleView titleView = h5Page.getH5TitleBar();
        if (titleView == null) return null;
        View contentView = titleView.getContentView();
        if (contentView == null) return null;
        return contentView.findViewById(R.id.more_text);
    }

    /**
     * 获取top权限
     */
    public PermissionType getTopPermission(String miniAppId) {
        // Returns the stack head, which is the permission whose icon the title bar shows, or null
        // when the app has none.
        ArrayList<PermissionType> permissionTypes = mAppPermissionMap.get(miniAppId);
        if (permissionTypes != null && !permissionTypes.isEmpty()) {
            return permissionTypes.get(0);
        }
        return null;
    }

}
