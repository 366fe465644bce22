/*
 * Runs the confirmations shown before a screen share starts and calls the callback only when the
 * user may go ahead. The flow first checks that the context is a live Activity and that the OS is
 * at least Lollipop. It then asks whether to take over from anyone already sharing. Next it asks
 * the session's signal service (ScreenSharingService) whether sharing is allowed and which notice
 * to show, and finally shows a start notice unless the user turned that notice off. Paths that reject or stop (an unusable
 * context, an old OS, cancelling the takeover, a non-200 result) return without running the
 * callback. The two preference keys are independent, so turning off one prompt leaves the other in
 * place.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRequestScreenSharingResultModel;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;

import java.util.ArrayList;
import java.util.List;

public class ScreenShareDialogs {
    private static final String TAG = "StartScreenShareDialog";

    /**
     * Read and written only by showUpgradeDialog; kept separate from the V2 key so each prompt's
     * "don't prompt again" choice stands alone.
     */
    private static final String PREF_DONT_ALERT = "start_screen_share_dont_alert";
    /**
     * Once true, showStartAlert skips its dialog and runs the callback at once on every later
     * share.
     */
    private static final String PREF_DONT_ALERT_V2 = "start_screen_share_dont_alert_v2";

    /**
     * With no session, coExist is false and showConfirmForNotice goes straight to the start alert
     * with the default notice text.
     */
    public static void show34(final Context context, final Runnable callback) {
        showWithSession(context, null, callback);
    }

    public static void showWithSession(final Context context, final IConfSession session, final Runnable callback) {
        // An unusable context ends the flow silently, and the callback is not run.
        if (!(context instanceof Activity) || !ActivityUtils.isActivityAvailable(context)) {
            return;
        }
        // Below API 21 only a version notice is shown, and the share never starts from here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            showLowVersionAlert(context);
            return;
        }
        final CollaborativeController collaborativeController = CollaborativeController.forSession(session);
        // A takeover prompt is needed only when a session exists and either a remote screen
        // publisher is present or the collaborative controller reports it is presenting.
        boolean coExist = session != null && (ConfUtils3.hasRemoteScreenPublisher(session) || (collaborativeController != null && collaborativeController.isPresenting()));
        if (!coExist) {
            showConfirmForNotice(context, session, callback);
        } else {
            // 已有他人在共享时，先确认是否覆盖
            String nick = collaborativeController != null && collaborativeController.getOwner() != null ? collaborativeController.getOwner().getAgent().userNick : "";
            // Prefers the collaborative owner's nick; when that is empty or unavailable, falls
            // back to ConfUtils3.getMemberNick so the message still names someone.
            if (TextUtils.isEmpty(nick)) {
                nick = ConfUtils3.getMemberNick(session);
            }
            final String displayNick = nick;
            // "Continue" re-enters the same notice flow as the no-conflict path; cancelling ends
            // it without running callback.
            showOverrideAlert(context, new Runnable() {
                @Override
                public void run() {
                    showConfirmForNotice(context, session, callback);
                }
            }, displayNick);
        }
    }


    /**
     * Without a session or signal service the default notice is used. Otherwise the check is
     * asynchronous:
     * code 200 shows the start alert with the server's alert text; any other code shows the stop
     * alert with model.cause and never runs callback; a null model or code, or a call failure,
     * falls back to the default start alert. For example, code "200" converts to 200 and proceeds,
     * while code "403" shows the stop alert.
     */
    private static void showConfirmForNotice(final Context context, final IConfSession session, final Runnable callback) {
        if (session == null || session.getSignalService() == null) {
            showStartAlert(context, null, callback);
            return;
        }
        session.getSignalService().requestSharingResult(new Callback3<MoziRequestScreenSharingResultModel>() {
            @Override
            public void onSuccess3(MoziRequestScreenSharingResultModel model) {
                if (model == null || model.code == null) {
                    DDLog.c(TAG, "showConfirmForNoticeOpt resultModel is null");
                    showStartAlert(context, null, callback);
                } else {
                    int resultModelCode = ConvertUtil2.toInt(model.code);
                    if (resultModelCode == 200) {
                        showStartAlert(context, model.alert, callback);
                    } else {
                        DDLog.b(TAG, "showConfirmForNoticeOpt resultModelCode is : " + model.code);
                        showStopShareAlert(context, model.cause);
                    }
                }
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.c(TAG, StringUtils3.concat("showConfirmForNoticeOpt onFail: ", CallResult.toText(result)));
                showStartAlert(context, null, callback);
            }
        });
    }

    /**
     * Only informs the user why sharing cannot start; it takes no callback, so nothing proceeds
     * from this dialog.
     */
    private static void showStopShareAlert(final Context context, final String content) {
        if (!(context instanceof Activity) || !ActivityUtils.isActivityAvailable(context)) {
            return;
        }
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        builder.setTitle(AppResources9.string.dt_conf_stop_share_screen);
        builder.setMessage(content);
        builder.setPositiveButton(AppResources9.string.dt_common_i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("screen_share_i_know");
                dialog.dismiss();
            }
        });
        // Non-cancelable and not closable by an outside touch, so the user must acknowledge with
        // the button.
        builder.setCancelable(false);
        builder.create().setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * content may be null or blank, and then the built-in default notice is shown; when the V2
     * preference is already set, the callback runs without any dialog.
     */
    private static void showStartAlert(final Context context, final String content, final Runnable callback) {
        if (!(context instanceof Activity) || !ActivityUtils.isActivityAvailable(context)) {
            return;
        }
        boolean dontShowAlert = PreferenceStore.getBoolean(PREF_DONT_ALERT_V2, false);
        if (dontShowAlert) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        builder.setTitle(AppResources9.string.dt_conf_start_screenshare);
        if (StringUtils3.isBlank(content)) {
            builder.setMessage(AppResources9.string.dt_conf_screen_share_default_notice);
        } else {
            builder.setMessage(content);
        }
        // Both buttons let the share go ahead; this one also stores the preference so later shares
        // skip the dialog.
        builder.setNegativeButton(AppResources9.string.dt_common_do_not_prompts_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("screen_share_not_show");
                dialog.dismiss();
                PreferenceStore.putBoolean(PREF_DONT_ALERT_V2, true);
                if (callback != null) {
                    callback.run();
                }
            }
        });
        builder.setPositiveButton(AppResources9.string.dt_common_i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("screen_share_i_know");
                dialog.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }
        });
        // Back and outside touches cannot close the dialog, so the user must choose one of the two
        // buttons that run callback.
        builder.setCancelable(false);
        builder.create().setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * Builds a DDUpgradeDialog from a list holding one Bundle with an image resource, a title and
     * a content string. The content comes from the session's UiTemplate and uses the
     * watermark-specific tip when the screen-share watermark is on. Its own PREF_DONT_ALERT key
     * can skip the dialog and run callback at once.
     */
    private static void showUpgradeDialog(final Context context, final IConfSession session, final Runnable callback) {
        if (!(context instanceof Activity) ||
                !ActivityUtils.isActivityAvailable(context)) {
            return;
        }
        boolean dontShowAlert = PreferenceStore.getBoolean(
                PREF_DONT_ALERT, false);
        if (dontShowAlert) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        final DDUpgradeDialog dialog = new DDUpgradeDialog(context);
        List<Bundle> data = new ArrayList<Bundle>();
        Bundle bean = new Bundle();
        bean.putInt("resource", AppResources9.UiDrawables.conf_projection_waring);
        bean.putString("title", context.getString(AppResources9.string.dt_conf_start_phone_screenshare));
        final String content;
        // The watermark check picks the template key; both branches read from the same session's
        // UiTemplate.
        if (ConfWatermarkHelper.isScreenShareWatermarkOn(session)) {
            content = UiTemplate.fromSession(session).
                    getString(UiTemplate.UiTemplateKey.STRING_START_SCREEN_SHARE_TIPS_WHEN_WATERMARK);
        } else {
            content = UiTemplate.fromSession(session).
                    getString(UiTemplate.UiTemplateKey.STRING_START_SCREEN_SHARE_TIPS);
        }
        bean.putString("content", content);
        data.add(bean);
        dialog.setPages(data);
        dialog.setPositiveText(context.getString(AppResources9.string.dt_common_i_know));
        dialog.setPositiveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracker2.getInstance().ctrlClicked("screen_share_i_know");
                dialog.dismiss();
                if (callback != null) {
                    callback.run();
                }
            }
        });
        dialog.setNegativeText(context.getString(AppResources9.string.dt_common_do_not_prompts_again));
        // Like the "i know" listener, this runs callback; it also stores PREF_DONT_ALERT so the
        // dialog is skipped next time.
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker2.getInstance().ctrlClicked("screen_share_not_show");
                dialog.dismiss();
                PreferenceStore.putBoolean(PREF_DONT_ALERT, true);
                if (callback != null) {
                    callback.run();
                }
            }
        });
        // This listener only dismisses, so this path ends the flow without running callback.
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Formats the nick into the takeover message; only "Continue" runs onOk, and the negative
     * button calls builder.dismiss() without running it.
     */
    public static void showOverrideAlert(Context context, Runnable onOk, String nick) {
        if (!(context instanceof Activity) || !ActivityUtils.isActivityAvailable(context)) {
            return;
        }
        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        builder.setMessage(context.getString(AppResources9.string.dt_conf_video_collaborative_override_other, nick))
                .setPositiveButton(AppResources9.string.dt_conf_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onOk != null) {
                            onOk.run();
                        }
                    }
                }).setNegativeButton(AppResources9.string.dt_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        }).show();
    }


    /**
     * Checks only that the context is available, not that it is an Activity, and puts the literal
     * "5.0" into the message as the minimum system version.
     */
    private static void showLowVersionAlert(Context context) {
        if (!ActivityUtils.isActivityAvailable(context)) {
            return;
        }
        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        builder.setMessage(context.getString(AppResources9.string.dt_conf_system_version_low_alaert, "5.0"))
                .setPositiveButton(AppResources9.string.dt_common_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                }).show();
    }
}
