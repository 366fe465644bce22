/*
 * Shows short conference notices as toasts through one shared instance. Each public method builds
 * a TeleConfToastView from string resources, the current session's UiTemplate or a loaded member
 * profile. It passes that view to showView, showViewWithDuration or showViewAt, and all of these
 * end in showToast. showToast cancels the toast kept in lastToast before it creates and shows the
 * new one, so at most one toast from this class is visible at a time. createToast chooses between
 * a plain system text toast and a custom-view toast, based on API level and whether the app is in
 * the background. The ConfControlView callbacks are turned into toast texts, not into view
 * changes.
 */
package taurus;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.android.teleconf.mozi.view.toast.TeleConfToastView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class ConfToast implements ConfControlView {
    private static final String TAG = "TeleConfToast";

    /**
     * The holder class is initialized on the first call, so the JVM creates the single instance
     * lazily and only once.
     */
    public static ConfToast getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Cap on the width of the left text, in dp. It is converted to pixels with dpToPx on each use,
     * so it scales with screen density.
     */
    private static final int MAX_TOAST_WIDTH_DP = 360;

    private ConfToast() {
    }

    private Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    /**
     * Duration 0 has the same value as Toast.LENGTH_SHORT, so toasts shown through here are short.
     */
    private void showView(View view) {
        showViewWithDuration(view, 0);
    }

    private void showViewWithDuration(View view, int duration) {
        // getYOffset returns the yOffset field, which this class leaves at 0. With 0, createToast
        // places the toast at Gravity.CENTER rather than at the gravity passed here.
        showToast(view, duration, getYOffset(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private void showViewAbove(View view, View anchorView) {
        // The gap between the toast and the anchor comes from a dimension resource. The duration
        // is 0, which is LENGTH_SHORT.
        int margin = AppContextHolder.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.conf_toast_above_view_margin_bottom);
        showViewAt(view, anchorView, margin, 0);
    }

    /**
     * Places the toast above anchorView only when the feature flag is on and an anchor exists;
     * otherwise it uses the default placement.
     */
    private void showViewAt(View view, View anchorView, int margin, int duration) {
        if (ConferenceFeatureFlags.isUseToastAbove() && anchorView != null) {
            int[] pos = new int[2];
            anchorView.getLocationOnScreen(pos);
            // The offset is the anchor's top on screen, minus the margin, minus 36dp for the toast
            // itself. For example, an anchor top of 1800 px, a 24 px margin and 36dp at density 3
            // (108 px) give 1668.
            int yOffset = pos[1] - margin - ActivityUtils.dpToPx(AppContextHolder.getInstance().getContext(), 36.0F);
            Context activity = anchorView.getContext();
            if (activity instanceof Activity) {
                // When the anchor lives in an Activity, the status bar height is also subtracted.
                // In the example above, a 72 px bar gives a TOP offset of 1596.
                yOffset -= ActivityUtils.getStatusBarHeight((Activity) activity);
            }

            // A result of zero or less means the anchor sits too near the top, so the toast falls
            // back to the default placement.
            if (yOffset <= 0) {
                showViewWithDuration(view, duration);
            } else {
                showToast(view, duration, yOffset, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            }
        } else {
            showViewWithDuration(view, duration);
        }
    }

    private int getYOffset() {
        return yOffset;
    }

    /**
     * Any exception while cancelling, creating or showing is logged and swallowed, so callers
     * never see a failure. lastToast is updated only after show() succeeds.
     */
    private void showToast(View view, int duration, int yOffset, int gravity) {
        try {
            cancelLastToast();
            Toast toast = createToast(view, duration, yOffset, gravity);
            toast.show();
            // The weak reference keeps this singleton from holding the toast alive. Once the toast
            // is collected, cancelLastToast has nothing left to cancel.
            lastToast = new WeakReference<>(toast);
        } catch (Exception e) {
            Logger3.log("tele_conf", TAG, StringUtils3.concat(new String[]{"show toast error:", e.getMessage()}));
        }
    }

    private Toast createToast(View view, int duration, int yOffset, int gravity) {
        Toast toast;
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        // All four conditions must hold before the plain system toast is used. In that case the
        // icon is dropped, the left and right texts are joined, the requested duration and
        // position are ignored, and LENGTH_SHORT is used.
        if (CommonUtils.isTarget30FeatureEnable(getContext())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && lifecycleMonitor != null && lifecycleMonitor.isBackground()
                && view instanceof TeleConfToastView) {
            TeleConfToastView viewToToast = (TeleConfToastView) view;
            CharSequence textLeft = viewToToast.getNotifyLeft().getText();
            CharSequence textRight = viewToToast.getNotifyRight().getText();
            Logger3.log("tele_conf", TAG, "TeleConfToast-createToast: system toast");
            // API30开始，后台无法展示自定义view的toast，只能使用系统自带的toast
            toast = Toast.makeText(getContext(), StringUtils2.joinTexts(textLeft, textRight), Toast.LENGTH_SHORT);
        } else {
            // Custom-view path: the view, duration and placement are applied directly.
            toast = new Toast(getContext());
            toast.setView(view);
            toast.setDuration(duration);
            // A positive offset uses the caller's gravity. Zero or less centers the toast on
            // screen.
            if (yOffset > 0) {
                toast.setGravity(gravity, 0, yOffset);
            } else {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }

            // On the lock screen, the toast's window params are fetched by reflection and
            // FLAG_SHOW_WHEN_LOCKED is added, so the toast can appear over the keyguard. If the
            // reflection fails for any reason, the failure is logged and the toast is shown
            // without the flag.
            KeyguardManager km = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null && km.inKeyguardRestrictedInputMode()) {
                try {
                    Method method = toast.getClass().getMethod("getWindowParams");
                    if (method != null) {
                        method.setAccessible(true);
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) method.invoke(toast);
                        params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
                    }
                } catch (Throwable throwable) {
                    Logger3.log("tele_conf", TAG, StringUtils3.concat(new String[]{"failed to show toast while in keyguard restricted mode, error: ", throwable.getMessage()}));
                }
            }
        }
        return toast;
    }

    /**
     * Does nothing when no toast has been shown yet or when the weak reference has been cleared.
     */
    private void cancelLastToast() {
        if (lastToast != null) {
            Toast toast = lastToast.get();
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    /**
     * The mode callback only shows the resolved string as a short toast.
     */
    @Override
    public void setMode(int stringRes) {
        showStringWithDuration(getContext().getString(stringRes), Toast.LENGTH_SHORT);
    }

    @Override
    public void setTitle(String title) {
        showStringWithDuration(title, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(int stringRes) {
        showStringResWithDuration(stringRes, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastText(String text) {
        showStringWithDuration(text, Toast.LENGTH_SHORT);
    }

    public void showStringResWithDuration(int stringRes, int duration) {
        showStringWithDuration(getContext().getString(stringRes), duration);
    }

    /**
     * Text-only toast: the icon is hidden, and the single left text is width-capped and may wrap.
     */
    public void showStringWithDuration(String string, int duration) {
        TeleConfToastView toastView = new TeleConfToastView(getContext());
        toastView.getNotifyIcon().setVisibility(View.GONE);
        toastView.getNotifyLeft().setText(string);
        toastView.getNotifyLeft().setMaxWidth(ActivityUtils.dpToPx(getContext(), MAX_TOAST_WIDTH_DP));
        showViewWithDuration(toastView, duration);
    }

    @Override
    public void setSubtitle(String subtitle) {
        showStringWithDurationAlt(subtitle, Toast.LENGTH_SHORT);
    }

    @Override
    public void setStatusText(String status, int maxLines) {
        showStringMaxLines(status, Toast.LENGTH_SHORT, maxLines);
    }

    @Override
    public void setHint(String hint) {
        showStringMaxLines(hint, Toast.LENGTH_SHORT, Integer.MAX_VALUE);
    }

    /**
     * Builds the same view as showStringWithDuration. setSubtitle, and through it most of the
     * ConfControlView callbacks below, route here.
     */
    public void showStringWithDurationAlt(String string, int duration) {
        TeleConfToastView toastView = new TeleConfToastView(getContext());
        toastView.getNotifyIcon().setVisibility(View.GONE);
        toastView.getNotifyLeft().setText(string);
        toastView.getNotifyLeft().setMaxWidth(ActivityUtils.dpToPx(getContext(), MAX_TOAST_WIDTH_DP));
        showViewWithDuration(toastView, duration);
    }

    /**
     * Same as the plain text toast, but with a line limit. setHint passes Integer.MAX_VALUE, which
     * leaves the line count effectively unbounded.
     */
    public void showStringMaxLines(String string, int duration, int maxLines) {
        TeleConfToastView toastView = new TeleConfToastView(getContext());
        toastView.getNotifyIcon().setVisibility(View.GONE);
        toastView.getNotifyLeft().setText(string);
        toastView.getNotifyLeft().setMaxLines(maxLines);
        toastView.getNotifyLeft().setMaxWidth(ActivityUtils.dpToPx(getContext(), MAX_TOAST_WIDTH_DP));
        showViewWithDuration(toastView, duration);
    }

    /**
     * Unlike the text-only toasts, the icon is kept and shows the checkbox glyph in front of the
     * text.
     */
    public void showCheckedString(String string, int duration) {
        TeleConfToastView toastView = new TeleConfToastView(getContext());
        toastView.getNotifyIcon().setText(R.string.icon_checkbox_select);
        toastView.getNotifyLeft().setText(string);
        toastView.getNotifyLeft().setMaxWidth(ActivityUtils.dpToPx(getContext(), MAX_TOAST_WIDTH_DP));
        showViewWithDuration(toastView, duration);
    }

    /**
     * Suppressed when the current session hides member profiles. Otherwise it
     * shows the record on the left and the template's join text on the right.
     */
    public void showJoinConfToast(String record) {
        if (!ConfSessionUtil.isProfileShown(getCurrentSession())) {
            return;
        }

        TeleConfToastView toastView = new TeleConfToastView(getContext(), 2);
        toastView.getNotifyIcon().setText(R.string.icon_checkbox_select);
        toastView.getNotifyLeft().setText(record);
        toastView.getNotifyRight().setText(UiTemplate.fromSession(getCurrentSession()).getString(UiTemplate.UiTemplateKey.STRING_JOIN_CONF));
        showView(toastView);
    }

    /**
     * Mirrors the join toast without the checkbox icon. The right text is the session template's
     * leave string.
     */
    public void showLeaveConfToast(String record) {
        if (!ConfSessionUtil.isProfileShown(getCurrentSession())) {
            return;
        }

        TeleConfToastView toastView = new TeleConfToastView(getContext(), 2);
        toastView.getNotifyLeft().setText(record);
        toastView.getNotifyRight().setText(UiTemplate.fromSession(getCurrentSession()).getString(UiTemplate.UiTemplateKey.STRING_LEAVE_CONF));
        showView(toastView);
    }

    /**
     * The member name goes on the left and the fixed host text on the right; the icon is hidden.
     */
    public void showHostToast(String name) {
        TeleConfToastView toastView = new TeleConfToastView(getContext());
        toastView.getNotifyIcon().setVisibility(View.GONE);
        toastView.getNotifyLeft().setText(name);
        toastView.getNotifyRight().setText(R.string.dt_conf_been_set_as_host);
        showView(toastView);
    }

    /**
     * A null member is ignored. The profile loads asynchronously and a toast appears only when it
     * arrives non-null; failures and empty profiles are only logged.
     */
    public void showProfileHostToast(ConfMember member) {
        if(member == null) {
            return;
        }

        UserProfileUtils.loadMcsProfile(member, new Callback3<UserInfo2>() {
            @Override
            public void onSuccess3(UserInfo2 profile) {
                if(profile == null) {
                    DDLog.log(TAG, StringUtils3.concat(new String[]{"get user profile empty, "}));
                } else {
                    showHostToast(profile.getDisplayName());
                }
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.log(TAG, StringUtils3.concat(new String[]{"get user profile failed, ", CallResult.toText(result)}));
            }
        });
    }

    public void showMemberSpeakToast(ConfMember member, final boolean linePriority) {
        if(member == null) {
            return;
        }

        // For the local user, the "you" string is used directly with no profile lookup.
        if(member.isSelf()) {
            showSpeakToast(getContext().getString(R.string.conf_txt_you_flag), linePriority);
        } else {
            UserProfileUtils.loadMcsProfile(member, new Callback3<UserInfo2>() {
                @Override
                public void onSuccess3(UserInfo2 profile) {
                    if (profile != null) {
                       showSpeakToast(profile.getDisplayName(), linePriority);
                    } else {
                        DDLog.log(TAG, StringUtils3.concat(new String[]{"get user profile empty, "}));
                    }
                }
                @Override
                public void onFailure(CallResult result) {
                    DDLog.log(TAG, StringUtils3.concat(new String[]{"get user profile failed, ", CallResult.toText(result)}));
                }
            });
        }
    }

    public void showSpeakToast(String memberName, boolean linePriority) {
        TeleConfToastView toastView = new TeleConfToastView(getContext());
        toastView.getNotifyIcon().setVisibility(View.GONE);

        String displayText;
        if (linePriority) {
            // The linePriority flag chooses between the set-to-speak and cancel-set-to-speak
            // template texts, each followed by a space and the name. In this branch a null name is
            // replaced by an empty string.
            displayText = UiTemplate.fromSession(getCurrentSession()).getString(UiTemplate.UiTemplateKey.STRING_NOTIFY_SET_TO_SPEAK) + " " + textOrEmpty(memberName, ConfEngine.getInstance().getCurrentSession());
        } else {
            displayText = UiTemplate.fromSession(getCurrentSession()).getString(UiTemplate.UiTemplateKey.STRING_NOTIFY_CANCEL_SET_TO_SPEAK) + " " + memberName;
        }

        toastView.getNotifyLeft().setText(displayText);
        // Limited to two lines so that long names wrap within the capped width.
        toastView.getNotifyLeft().setMaxLines(2);
        toastView.getNotifyLeft().setMaxWidth(ActivityUtils.dpToPx(getContext(), MAX_TOAST_WIDTH_DP));
        showView(toastView);
    }

    /**
     * The caller's text goes on the left and the start-screenshare string on the right, with null
     * replaced by an empty string.
     */
    public void showScreenshareToast(String text) {
        TeleConfToastView toastView = new TeleConfToastView(getContext(), 2);
        toastView.getNotifyIcon().setVisibility(View.GONE);
        toastView.getNotifyLeft().setText(text);
        toastView.getNotifyRight().setText(textOrEmpty(ResourceKt.getString3(R.string.dt_conf_start_screenshare), ConfEngine.getInstance().getCurrentSession()));
        showView(toastView);
    }

    @Override
    public void setButtonStates(boolean muteAll, boolean isAudioConf) {
        TeleConfToastView toastView = new TeleConfToastView(getContext());
        toastView.getNotifyIcon().setVisibility(View.GONE);
        toastView.getNotifyLeft().setText(R.string.conf_txt_conference_compere_title);
        // When muteAll is set, getMuteAllTipsRes decides the text; otherwise the unmute-all string
        // is shown.
        toastView.getNotifyRight().setText(muteAll ? getMuteAllTipsRes(): R.string.dt_conf_video_unmute_all);
        showView(toastView);
    }

    /**
     * Returns the default mute-all text when there is no session, or when no member matches
     * ConfMemberUtils.isMcuSipMember. If any member matches, it returns the MCU-specific tip.
     */
    private int getMuteAllTipsRes() {
        int muteAllTipsRes = R.string.dt_conf_start_mute_all;

        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        if (session == null) {
            return muteAllTipsRes;
        }

        ConfMember mcuSipMember = session.findMember(new Filter3<ConfMember>() {
            @Override
            public boolean filter(ConfMember member) {
                return isMcuSipMember(member);
            }

            public boolean isMcuSipMember(ConfMember member) {
                return ConfMemberUtils2.isMcuSip(member);
            }
        });

        if (mcuSipMember == null) {
            return muteAllTipsRes;
        }

        return R.string.dt_conf_mcu_mute_all_tips;
    }

    /**
     * A null anchor sends the toast to the default placement.
     */
    public void showCameraToast(boolean open) {
        showCameraToastAt(open, null);
    }

    public void showCameraToastAt(boolean open, View anchorView) {
        TeleConfToastView toastView = new TeleConfToastView(getContext());
        toastView.getNotifyIcon().setVisibility(View.GONE);
        toastView.getNotifyLeft().setText(open ? R.string.dt_mozi_control_camera_open : R.string.dt_mozi_control_camera_close);
        // With an anchor, the toast is drawn above it through showViewAbove and showViewAt.
        if (anchorView != null) {
            showViewAbove(toastView, anchorView);
        } else {
            showView(toastView);
        }
    }

    public void showCameraCloseToast() {
        TeleConfToastView toastView = new TeleConfToastView(getContext());
        toastView.getNotifyIcon().setVisibility(View.GONE);
        toastView.getNotifyLeft().setText(R.string.dt_conf_pre_join_voip_close_camera);
        toastView.getNotifyLeft().setMaxWidth(ActivityUtils.dpToPx(getContext(), MAX_TOAST_WIDTH_DP));
        showView(toastView);
    }

    public void showVoipToVideoToast() {
        TeleConfToastView toastView = new TeleConfToastView(getContext());
        toastView.getNotifyLeft().setText(R.string.dt_mozi_voip_2_video_toast);
        toastView.getNotifyLeft().setMaxWidth(ActivityUtils.dpToPx(getContext(), MAX_TOAST_WIDTH_DP));
        showView(toastView);
    }

    public void showMuteToast(boolean muted) {
        showMuteToastAt(muted, null);
    }

    /**
     * The flag only chooses which of the two string resources is shown. The anchor handling
     * matches showCameraToastAt.
     */
    public void showMuteToastAt(boolean muted, View anchorView) {
        TeleConfToastView toastView = new TeleConfToastView(getContext());
        toastView.getNotifyIcon().setVisibility(View.GONE);
        toastView.getNotifyLeft().setText(muted ? R.string.dt_mozi_cancel_mute_tips : R.string.dt_mozi_control_mute_on);
        if (anchorView == null) {
            showView(toastView);
        } else {
            showViewAbove(toastView, anchorView);
        }
    }

    /**
     * Both halves depend on muted: the left prefix and the right state text are chosen together.
     */
    public void showMuteStateToast(boolean muted) {
        TeleConfToastView toastView = new TeleConfToastView(getContext());
        toastView.getNotifyIcon().setVisibility(View.GONE);
        toastView.getNotifyLeft().setText(muted ? R.string.dt_conf_mozi_you_have : R.string.conf_txt_conference_compere_title);
        toastView.getNotifyRight().setText(muted ? R.string.dt_conf_mozi_been_muted : R.string.dt_conf_mozi_cancel_muted);
        showView(toastView);
    }

    /**
     * These ConfControlView callbacks are reused as notice triggers. Each resolves a fixed string
     * and shows it through setSubtitle.
     */
    @Override
    public void show() {
        setSubtitle(StringResolver.resolve(R.string.dt_mozi_control_using_headset));
    }
    @Override
    public void setVisible(boolean isMuteAll) {
        setSubtitle(StringResolver.resolve(isMuteAll ? R.string.dt_conf_mozi_mute_all_disable : R.string.dt_conf_mozi_unmute_all_disable));
    }
    @Override
    public void reset() {
        setSubtitle(StringResolver.resolve(R.string.dt_conf_unmute_forbidden_tips));
    }
    @Override
    public void setSelected(boolean select) {
        if (select) {
            setSubtitle(StringResolver.resolve(R.string.dt_conf_sticky_member_success));
        } else {
            setSubtitle(StringResolver.resolve(R.string.dt_conf_cancel_sticky_member_success));
        }
    }

    /**
     * The flag, named beautyOn, chooses between the beauty open and beauty close texts.
     */
    @Override
    public void setMuted(boolean beautyOn) {
        setSubtitle(StringResolver.resolve(beautyOn ? R.string.dt_mozi_control_beauty_open : R.string.dt_mozi_control_beauty_close));
    }
    /**
     * Only cancels the most recent toast; it builds nothing.
     */
    @Override
    public void hide() {
        cancelLastToast();
    }

    /**
     * Only a CallResult whose code equals "50426" and whose message is non-empty is shown, using
     * that message as the toast text. Everything else is ignored.
     */
    @Override
    public void bindModel(CallResult state) {
        if(null == state || !"50426".equals(state.getCode())){
            return;
        }
        if(TextUtils.isEmpty(state.getMessage())) {
            return;
        }
        setTitle(state.getMessage());
    }

    /**
     * "200%" fills the format argument of the volume string.
     */
    public void showVolumeToast() {
        setSubtitle(getContext().getString(R.string.dt_mozi_volume_was_intensify_android, "200%"));
    }

    /**
     * The limit count is formatted into the string resource.
     */
    public void showGroupLimitToast(int limitCount) {
        setSubtitle(getContext().getString(R.string.dt_conf_create_group_limit_tips, limitCount));
    }

    public void showBackgroundCameraToast() {
        TeleConfToastView toastView = new TeleConfToastView(getContext());
        toastView.getNotifyIcon().setVisibility(View.GONE);
        toastView.getNotifyLeft().setText(R.string.dt_conf_mozi_close_camera_when_app_background);
        toastView.getNotifyLeft().setMaxLines(2);
        toastView.getNotifyLeft().setMaxWidth(ActivityUtils.dpToPx(getContext(), MAX_TOAST_WIDTH_DP));
        // Bypasses yOffset and places the toast 150dp above the bottom. At density 2 that is 300
        // px, which is positive, so the bottom-center gravity is kept.
        showToast(toastView, Toast.LENGTH_SHORT, ActivityUtils.dpToPx(getContext(), 150.0F), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Only the most recent toast is tracked. showToast writes it, and cancelLastToast and hide
     * read it.
     */
    private WeakReference<Toast> lastToast;
    /**
     * Default offset used by showViewWithDuration. At 0, createToast centers the toast.
     */
    private int yOffset = 0;

    private IConfSession getCurrentSession() {
        return ConfEngine.getInstance().getCurrentSession();
    }

    /**
     * Turns null text into an empty string; any other text is returned unchanged.
     */
    private String textOrEmpty(String text, IConfSession session) {
        return text == null ? "" : text;
    }

    static class InstanceHolder {
        private static final ConfToast instance = new ConfToast();

        private InstanceHolder() {
        }
    }

}
