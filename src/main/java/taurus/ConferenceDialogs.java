/*
 * Shows the conference feature's prompts: alert dialogs for invites, team creation and quit
 * notices, picture-and-text guides built on DDUpgradeDialog, a routed global dialog, the ding-card
 * advert and overlay-permission requests. The guide methods share one shape. They check that the
 * activity is alive, describe a single page in a Bundle with resource, title and content keys, and
 * attach listeners that log and dismiss. They then disable outside-touch cancel and post the show
 * to the main thread, checking liveness again before showing. shouldShowDingCardGuide is the gate
 * for showDingCardDialog and keeps its last-shown time in PreferenceStore.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;
import com.selrovel.protocol.android.LWP;

import java.util.ArrayList;
import java.util.List;

public class ConferenceDialogs {
    /**
     * Log tag for every Logger3 call in this class.
     */
    private static final String TAG = ConferenceDialogs.class.getSimpleName();

    public static void showInviteDialog(DingtalkBaseActivity  context, final Long uid) {
        // Nothing is shown for a finishing or destroyed activity, and the exposure event is
        // recorded only after this check passes.
        if(!ActivityUtils.isActivityAlive(context)){
            return;
        }
        // cls conf_record_voip_inivite exp
        Tracker2.getStatistics().ctrlClicked("conf_record_voip_inivite");
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        builder.setMessage(context.getString(AppResources9.string.conf_record_dingcall_inivite_infor));
        builder.setPositiveButton(AppResources9.string.conf_record_dingcall_inviteuser_sms,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The SMS button calls removeConfRecord for uid. The click event, log line
                        // and toast happen only in onSuccess; onFailure gives the user no
                        // feedback.
                        ConferenceManager3.getInstance().removeConfRecord(uid, new ConfCallbacks.StateCallback<Void>() {

                            @Override
                            public void onSuccess(Void data) {
                                // cls conf_record_voip_inivite_click clk
                                Tracker2.getStatistics().ctrlClicked("conf_record_voip_inivite_click");
                                Logger3.log("tele_conf", TAG,
                                        "clk send sms succ");
                                // toast.
                                ActivityUtils.showToast(AppResources9.string.conf_txt_invite_user_toast_tip);
                            }

                            @Override
                            public void onFailure(String code, String reason, Throwable throwable) {
                            }
                        });
                    }
                });
        // The negative button's listener does nothing itself.
        builder.setNegativeButton(AppResources9.string.dt_common_i_know, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    public static void showCreateTeamDialog(DingtalkBaseActivity  context, final boolean finishAfter, String message) {
        if(!ActivityUtils.isActivityAlive(context)){
            return;
        }
        // cls conf_record_guild_createteam exp
        Tracker2.getStatistics().ctrlClicked("conf_record_guild_createteam");
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        // An empty message falls back to the default team-creation tip string.
        String msg = TextUtils
                .isEmpty(message) ? context.getString(AppResources9.string.and_conf_create_team_info_tip) : message;
        builder.setMessage(msg);
        builder.setPositiveButton(AppResources9.string.conf_record_dingcall_createteam_todo,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker2.getStatistics().ctrlClicked("conf_record_guild_createteam_click");
                        // The create-org page receives its source under key_create_org_source.
                        // Navigation starts before finish() so the activity is still usable as the
                        // navigation context.
                        Bundle extras = new Bundle();
                        extras.putInt("key_create_org_source", 7);
                        ContactUtils.navToCreateOrgPage(context, extras);
                        if (finishAfter) {
                            context.finish();
                        }
                    }
                });

        builder.setNegativeButton(AppResources9.string.dt_common_i_know, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With finishAfter, both buttons close the calling activity; without it, neither
                // does.
                if (finishAfter) {
                    context.finish();
                }
            }
        });
        builder.show();
    }

    /**
     * Shows a global dialog leading to the settings page.
     *
     * @param msg Dialog message
     */
    public static void showSettingsDialog(String msg) {
        // An empty message shows nothing. Both button labels are read from the application, so no
        // activity is needed for the strings.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        String negativeBtn = AppContextHolder.getInstance().getApplication().getString(AppResources9.string.cancel);
        String positiveBtn = AppContextHolder.getInstance().getApplication().getString(AppResources9.string.dt_conference_nav_to_settings);

        Context cxt = AppContextHolder.getInstance().getApplication();
        // The foreground activity is preferred as context so showGlobalDialog can apply its entry
        // animation; the application context is the fallback.
        if (ForegroundTracker.getInstance(AppContextHolder.getInstance().getApplication()).getTopActivity() != null) {
            cxt = ForegroundTracker.getInstance(AppContextHolder.getInstance().getApplication()).getTopActivity();
        }
        showGlobalDialog(cxt, negativeBtn, positiveBtn, msg);
    }

    public static void showGlobalDialog(Context context, final String negativeBtn, final String positiveBtn, final String message) {
        // Context, message and positive label are required. The negative label may be empty and is
        // passed on as is.
        if (context == null || TextUtils.isEmpty(message) || TextUtils.isEmpty(positiveBtn)) {
            // A positive button text and a message are required
            return;
        }

        // Rather than building a dialog here, this opens a routed dialog page and hands it
        // everything through Intent extras, so it can appear over whatever is in the foreground.
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context)
                .to("https://qr.confapp.example/page/conf_dialog", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // NEW_TASK lets the page start from an application context. CLEAR_TOP with
                        // SINGLE_TOP reuses an existing instance of the page and clears anything
                        // above it, instead of stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The extra keys and the type value are what the receiving page reads and
                        // must stay in step with it.
                        intent.putExtra("global_dialog_type", 2);
                        intent.putExtra("global_dialog_negative_btn", negativeBtn);
                        intent.putExtra("global_dialog_positive_btn", positiveBtn);
                        intent.putExtra("message", message);
                        return intent;
                    }
                });
        // The custom entry animation applies only when an Activity started the page.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(AppResources9.anim.conf_redpacktes_alpha_in, 0);
        }
    }

    /**
     * Biz conference upgrade guide.
     *
     * @param activity Container
     */
    public static void showNormalUpgradeGuide(Activity activity) {
        // Null or dead activities are rejected up front. The dialog is then built at once but
        // shown one second later.
        if (activity == null) {
            return;
        }

        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        final DDUpgradeDialog dialog = new DDUpgradeDialog(activity);
        List<Bundle> dialogBundles = new ArrayList<Bundle>();

        // The guide holds a single page, described by the resource, title and content keys.
        Bundle item = new Bundle();
        item.putInt("resource", AppResources9.UiDrawables.conf_intro_icon_for_normal);
        item.putString("title", activity.getString(AppResources9.string.dt_conference_biz_conf_upgrade_guide));
        item.putString("content", activity.getString(AppResources9.string.dt_conference_biz_conf_upgrade_content));
        dialogBundles.add(item);

        dialog.setPages(dialogBundles);
        dialog.setPositiveText(activity.getString(AppResources9.string.dt_common_i_know));
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "I know.");
                dialog.dismiss();
            }
        });
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "Close");
                dialog.dismiss();
            }
        });
        // Outside touches do not cancel the guide, so it closes only through the listeners, which
        // log and dismiss.
        dialog.setCanceledOnTouchOutside(false);
        // Liveness is checked again when the delayed task runs, since the activity may finish
        // during the second. isShowing prevents a second show of the same dialog.
        MainThreadHandler3.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(activity) && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }, 1000);
    }


    /**
     * Same delayed-guide flow as showNormalUpgradeGuide, with the video-update icon and texts.
     */
    public static void showVideoUpdateGuide(final Activity activity, int msg) {
        if (activity == null) {
            return;
        }

        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        final DDUpgradeDialog dialog = new DDUpgradeDialog(activity);
        List<Bundle> dialogBundles = new ArrayList<Bundle>();

        Bundle item = new Bundle();
        item.putInt("resource", AppResources9.UiDrawables.video_conf_intro_icon);
        item.putString("title", activity.getString(AppResources9.string.dt_conference_video_update_guide));
        item.putString("content", activity.getString(AppResources9.string.dt_videoconference_microapp_guide_text));
        dialogBundles.add(item);

        dialog.setPages(dialogBundles);
        dialog.setPositiveText(activity.getString(AppResources9.string.dt_common_i_know));
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "I know.");
                dialog.dismiss();
            }
        });
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "Close");
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        MainThreadHandler3.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(activity) && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }, 1000);
    }

    /**
     * Same delayed-guide flow again, with the video-upgrade icon, title and content.
     */
    public static void showVideoUpgradeGuide(final Activity activity) {
        if (activity == null) {
            return;
        }

        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        final DDUpgradeDialog dialog = new DDUpgradeDialog(activity);
        List<Bundle> dialogBundles = new ArrayList<Bundle>();

        Bundle item = new Bundle();
        item.putInt("resource", AppResources9.UiDrawables.video_conf_upgrade_intro_icon);
        item.putString("title", activity.getString(AppResources9.string.dt_conference_video_upgrade_guide_title));
        item.putString("content", activity.getString(AppResources9.string.dt_conference_video_upgrade_guide_content));
        dialogBundles.add(item);

        dialog.setPages(dialogBundles);
        dialog.setPositiveText(activity.getString(AppResources9.string.dt_common_i_know));
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "I know.");
                dialog.dismiss();
            }
        });
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "Close");
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        MainThreadHandler3.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(activity) && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }, 1000);
    }

    /**
     * Check if we should display dingCard dialog
     *
     * @return true if we should show ding card advert
     */
    public static boolean shouldShowDingCardGuide() {
        // FlagSettings:
        boolean isDingDriveFlagOn = ConferenceFeatureFlags.isDingCardDriveWarnClose();
        // The advert is suppressed when the close flag is on or calling is restricted. Each failed
        // gate logs the three step results before returning false.
        boolean isCallNotRestricted = !TeleConfHelper.isCallRestricted(AppContextHolder.getInstance().getApplication());
        if (isDingDriveFlagOn || !isCallNotRestricted) {
            Logger3.log("tele_conf", TAG,
                    StringUtils2.concat(new String[]{"Res: ",
                            String.valueOf(false),
                            ",",
                            String.valueOf(false),
                            ",",
                            String.valueOf(false)}));
            return false;
        }

        // Step1: IsC2C
        boolean isC2C = ActivityUtils.isC2C(null);
        // Both flags stay false until their step runs, so the logged results show how far the
        // checks got.
        boolean isNotTeamInvite = false;
        boolean isValidServiceTime = false;
        // Step2: Not team inviting
        if (isC2C) {
            // Only a C2C context reaches the team-invite check; any other returns false at once.
            isNotTeamInvite = !ActivityUtils.isTeamInviting(null);
        } else {
            Logger3.log("tele_conf", TAG,
                    StringUtils2.concat(new String[]{"Res: ",
                            String.valueOf(isC2C),
                            ",",
                            String.valueOf(isNotTeamInvite),
                            ",",
                            String.valueOf(isValidServiceTime)}));
            return false;
        }

        // While a team invite is in progress this block is skipped and the method ends with the
        // final log and false.
        if (isNotTeamInvite) {
            // Skip this ding-card call user
            UserProfileExtensionObject user = ContactUtils.getCurrentUserProfileExtension();
            // Users who already hold a ding card never see the advert.
            if (user != null && user.isDingSimCard()) {
                Logger3.log("tele_conf", TAG, "I have be a ding-card user");
                return false;
            }

            DingSimCardBaseSetting cardInfo = ConfigSyncManager.getInstance().getCardInfo();
            // Without card configuration there is nothing to advertise, so the method returns
            // false.
            if (cardInfo != null) {
                // Step3: Check ding-card info valid
                isValidServiceTime = cardInfo.isValid();
            } else {
                Logger3.log("tele_conf", TAG,
                        StringUtils2.concat(new String[]{"Res: ",
                                String.valueOf(isC2C),
                                ",",
                                String.valueOf(isNotTeamInvite),
                                ",",
                                String.valueOf(isValidServiceTime)}));
                return false;
            }

            // An invalid card skips the timing logic and also ends in false.
            if (isValidServiceTime) {
                // Step4: Shall we need further order restrict?
                long currentTime = LWP.currentServerTime();
                // Server time is preferred; a non-positive value falls back to the device clock.
                if (currentTime <= 0) {
                    currentTime = System.currentTimeMillis();
                }

                // Step5: Display logic
                long lastTime = PreferenceStore.getLong("conf_ding_card_last_timestamp", 0L);
                long warnInterval = ConfigSyncManager.getInstance().getWarnInterval();
                Logger3.log("tele_conf", TAG,
                        StringUtils2.concat(new String[]{"Res time info: ",
                                String.valueOf(currentTime),
                                ",",
                                String.valueOf(lastTime),
                                ",",
                                String.valueOf(warnInterval)}));

                // lastTime 0 means the advert was never shown. Otherwise elapsed milliseconds are
                // divided by 1000 and compared with warnInterval as seconds: last 1,000,000 and
                // now 1,090,000 give 90, which passes an interval of 60.
                if (lastTime == 0 || (currentTime - lastTime) / 1000 >= warnInterval) {
                    // The timestamp is saved before returning true, so this check itself starts
                    // the next quiet period whether or not the caller then shows the dialog.
                    PreferenceStore.putLong("conf_ding_card_last_timestamp", currentTime);
                    return true;
                }

                Logger3.log("tele_conf", TAG,
                        StringUtils2.concat(new String[]{"Res: ",
                                String.valueOf(isC2C),
                                ",",
                                String.valueOf(isNotTeamInvite),
                                ",",
                                String.valueOf(isValidServiceTime)}));
                return false;
            }
        }

        // Reached when a team invite is in progress or the card is invalid.
        Logger3.log("tele_conf", TAG,
                StringUtils2.concat(new String[]{"Res: ",
                        String.valueOf(isC2C),
                        ",",
                        String.valueOf(isNotTeamInvite),
                        ",",
                        String.valueOf(isValidServiceTime)}));

        return false;
    }

    /**
     * Show ding-card dialog
     * p1-downloadDingCard, p2-uploadDingCard
     *
     * @param activity                Container
     * @param isForUploadOrDownload   to indicate which type of dialog to show
     * @param negativeBtn             Negative button text
     * @param positiveBtn             Positive button text
     * @param positiveListener        Positive callback
     * @param negativeListener        Negative callback
     * @param customizedTitleResource Dialog title
     * @param customizedText          Dialog text
     */
    public static boolean showDingCardDialog(final Activity activity, boolean isForUploadOrDownload,
                                             String negativeBtn, View.OnClickListener negativeListener,
                                             String positiveBtn, View.OnClickListener positiveListener,
                                             String customizedTitleResource, String customizedText) {
        // Needs an activity, at least one button label and content text; the title is optional.
        // Returns true once the show is scheduled, even if the delayed task later finds the
        // activity gone.
        if (activity == null || (TextUtils.isEmpty(negativeBtn) && TextUtils.isEmpty(positiveBtn))
                || TextUtils.isEmpty(customizedText)) {
            Logger3.log("tele_conf", TAG, "Invalid params");
            return false;
        }

        if (!ActivityUtils.isActivityAlive(activity)) {
            return false;
        }

        final DDUpgradeDialog dialog = new DDUpgradeDialog(activity);
        List<Bundle> dialogBundles = new ArrayList<Bundle>();

        Bundle item = new Bundle();
        // true picks the download icon, false the upload icon.
        item.putInt("resource", isForUploadOrDownload ? AppResources9.UiDrawables.ding_card_download_hint_icon : AppResources9.UiDrawables.ding_card_upload_hint_icon);

        if (!TextUtils.isEmpty(customizedTitleResource)) {
            item.putString("title", customizedTitleResource);
        }
        item.putString("content", customizedText);
        dialogBundles.add(item);

        dialog.setPages(dialogBundles);
        dialog.setPositiveText(positiveBtn);
        // The positive listener records its click event when the STATISTICS artifact is available,
        // dismisses, then runs positiveListener if one was given.
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "Positive btn clk");
                Statistics statisticsProxy = (Statistics) Doraemon.getArtifact("STATISTICS");
                if (statisticsProxy != null) {
                    statisticsProxy.ctrlClicked("call_dingcard_ad_from_dingdrive_Cancel_click");
                }
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });

        dialog.setNegativeText(negativeBtn);
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "Negative btn clk");
                Statistics statisticsProxy = (Statistics) Doraemon.getArtifact("STATISTICS");
                if (statisticsProxy != null) {
                    statisticsProxy.ctrlClicked("call_dingcard_ad_from_dingdrive_OK_click");
                }
                dialog.dismiss();

                // Without a negativeListener, the negative button falls back to opening the card's
                // uri in a web view, and only while the card info is still valid.
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                } else {
                    // Fall back to the ding-card info to navigate to the ding-card page
                    DingSimCardBaseSetting cardInfo = ConfigSyncManager.getInstance().getCardInfo();
                    if (cardInfo != null && cardInfo.isValid()) {
                        Logger3.log("tele_conf", TAG, "Negative btn to ding-card page");
                        WebViewNavigator.navigate(activity, cardInfo.getUri(), null);
                    }
                }
            }
        });
        // Closing records its own event and calls neither caller listener.
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics statisticsProxy = (Statistics) Doraemon.getArtifact("STATISTICS");
                if (statisticsProxy != null) {
                    statisticsProxy.ctrlClicked("call_dingcard_ad_from_dingdrive_close_click");
                }
                Logger3.log("tele_conf", TAG, "Close");
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // The exposure event is recorded only when the dialog is actually shown, half a second
        // after scheduling.
        MainThreadHandler3.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(activity) && !dialog.isShowing()) {
                    Statistics statisticsProxy = (Statistics) Doraemon.getArtifact("STATISTICS");
                    if (statisticsProxy != null) {
                        statisticsProxy.ctrlClicked("call_dingcard_ad_from_dingdrive_click");
                    }
                    dialog.show();
                }
            }
        }, 500);

        return true;
    }

    /**
     * Use this function for better usage of empty callback.
     *
     * @param activity Container
     * @param callback Operation after dialog disappear
     */
    public static void requestPermissionIfNeeded(Activity activity, NetworkMonitor2.PermissionCallback callback) {
        if (activity == null) {
            return;
        }

        // The permission state is read once and reused for both the decision and the callback.
        boolean hasOverlayPermission = PermissionUtils.hasOverlayPermission(activity);
        // Only check permission the first time
        if (FirstUseFlags.consumeFirstMiniWindowWarning() && !hasOverlayPermission) {
            // consumeFirstMiniWindowWarning is evaluated on every call, before the permission
            // result is looked at. The request with callback is made only when it returns true and
            // permission is missing.
            PermissionUtils.requestOverlayPermissionForActivity(activity, callback);
        } else {
            // Otherwise the callback, if any, hears the current state right away, so callers get
            // an answer through one path whether or not a request was shown.
            if (callback != null) {
                callback.onPermissionGranted(hasOverlayPermission);
            }
        }
    }


    /**
     * Use this function for better usage of empty callback.
     *
     * @param fragment Container
     * @param callback Operation after dialog disappear
     */
    public static void requestPermissionIfNeeded(Fragment fragment, NetworkMonitor2.PermissionCallback callback) {
        if (fragment == null) {
            return;
        }

        // Fragment variant of the same flow: it reads permission through the fragment's context
        // and requests through the fragment.
        boolean hasOverlayPermission = PermissionUtils.hasOverlayPermission(fragment.getContext());
        // Only check permission the first time
        if (FirstUseFlags.consumeFirstMiniWindowWarning() && !hasOverlayPermission) {
            PermissionUtils.requestOverlayPermissionForFragment(fragment, callback);
        } else {
            if (callback != null) {
                callback.onPermissionGranted(hasOverlayPermission);
            }
        }
    }

    /**
     * Tells the user that the call has already been quit.
     *
     * @param activity The current activity which needs to be closed.
     */
    public static void showAlreadyQuitDialog(Activity activity) {
        // Shown at once rather than posted, with a single button whose listener calls builder.dismiss().
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setTitle(AppResources9.string.dt_conference_bizcall_already_quite_title)
                .setMessage(AppResources9.string.dt_conference_bizcall_already_quite_message)
                .setPositiveButton(AppResources9.string.dt_common_i_know,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                builder.dismiss();
                            }
                        }).show();
    }

    public static void showShareScreenTip(final Activity activity) {
        // Same guide shape, but posted without delay, so it shows on the next main-loop turn after
        // the liveness recheck.
        if (activity == null) {
            return;
        }
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        final DDUpgradeDialog dialog = new DDUpgradeDialog(activity);
        List<Bundle> dialogBundles = new ArrayList<Bundle>();

        Bundle item = new Bundle();
        item.putInt("resource", AppResources9.UiDrawables.video_conf_projection);
        item.putString("title", activity.getString(AppResources9.string.dt_conf_device_share_screen_tip_title));
        item.putString("content", activity.getString(AppResources9.string.dt_conf_device_share_screen_tip_content));
        dialogBundles.add(item);

        dialog.setPages(dialogBundles);
        dialog.setPositiveText(activity.getString(AppResources9.string.dt_common_i_know));
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "I know.");
                dialog.dismiss();
            }
        });
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "Close");
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(activity) && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }
}
