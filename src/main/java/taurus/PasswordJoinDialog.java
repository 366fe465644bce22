/*
 * Looks up a conference by password and shows a join card for it. joinByPassword checks the
 * preconditions, queries the conference asynchronously, and on success calls showDialog.
 * showDialog checks the same gate again, inflates the card, and fills it through bindDialogViews
 * and the text helpers. A static flag tracks visibility so that only one card shows at a time, and
 * joining starts from the slide control.
 */
package taurus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.widget.BlurImageView;
import com.alibaba.android.teleconf.widget.SlideToAcceptView;
import com.alibaba.dingtalk.telebase.models.MoziConfInfoObject;

/**
 * 通过密码加入会议
 *
 */
public class PasswordJoinDialog {

    private static final String TAG = "PasswordJoinConfDialog";
    /**
     * This is the limit given to StringUtils2.truncate for the caller nick in the status line.
     */
    private static final int MAX_TITLE_LENGTH = 10;
    // 互斥显示Dialog
    private static boolean isDialogShowing = false;

    public static void joinByPassword(final AppCompatActivity activity, final String conferencePassword) {

        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        if (TextUtils.isEmpty(conferencePassword)) {
            return;
        }
        // The gate is checked before the network query, to skip the query when an open card, a
        // busy call, an incoming call or the disabled flag would block the card anyway.
        if (!canShowDialog()) {
            return;
        }

        ConfManagerImpl.getConfInfoDetail(conferencePassword, true, new Callback3<MoziConfInfoObject>() {
            @Override
            public void onSuccess3(final MoziConfInfoObject confInfo) {
                if (confInfo == null || ConfUtil.isValidOrg(confInfo.extInfo)) {
                    showDialog(activity, confInfo);
                } else {
                    ConfUtils2.showInternalConfError();
                }
            }

            @Override
            public void onFailure(final CallResult error) {
                // Failures are logged with the error text and passed to ConfUtils2.showErrorToastByCode along
                // with a timeout string resource.
                DDLog.error(TAG, "failed to join conf " + CallResult.toText(error));
                ConfUtils2.showErrorToastByCode(error, ConfR.string.dt_error_lwp_timeout);
            }
        });
    }

    private static boolean canShowDialog() {
        return !isDialogShowing && !TeleConfHelper.isCallBusy() && TeleIncomingManager.getInstance().getCurrent() == null && ConferenceFeatureFlags.isJoinWithPasswordEnabled();
    }

    public static void showDialog(final AppCompatActivity activity, final MoziConfInfoObject confInfo) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        if (confInfo == null) {
            return;
        }

        // Checked again because the state may have changed while the query ran, for example if an
        // incoming call arrived.
        if (!canShowDialog()) {
            return;
        }

        DDDialog dialog = new DDDialog(activity, ConfR.style.DtTheme_Widget_Dialog_Alert);
        // A transparent window background means only the inflated layout's own shape is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(ConfR.layout.layout_conf_join_password_conf);
        // Outside taps do not close the card. It closes through the close view, a completed slide,
        // or a cancel such as back.
        dialog.setCanceledOnTouchOutside(false);
        bindDialogViews(activity, dialog, confInfo);
        // The flag is set before show and cleared in onDismiss, so canShowDialog refuses a second
        // card until this one is dismissed by any path.
        isDialogShowing = true;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isDialogShowing = false;
            }
        });
        dialog.show();
    }

    private static void bindDialogViews(final Activity activity, final Dialog dialog, final MoziConfInfoObject confInfo) {

        if (activity == null || dialog == null || confInfo == null) {
            return;
        }

        TextView titleView = dialog.findViewById(ConfR.id.join_dialog_title);
        TextView confTitleView = dialog.findViewById(ConfR.id.conf_title);
        BlurImageView bgView = dialog.findViewById(ConfR.id.join_dialog_bg);
        bgView.setImage(ContactUtils.getCurrentMediaId2());
        titleView.setText(getTitle(confInfo));
        confTitleView.setText(confInfo.title);
        TextView statusView = dialog.findViewById(ConfR.id.conf_status);
        statusView.setText(getStatusText(confInfo));

        SlideToAcceptView slideView = dialog.findViewById(ConfR.id.conf_slide_to_accept);
        slideView.setHintText(getSlideHint(confInfo));
        // The slider is disabled when isJoinEnabled is false, and getSlideHint supplies the ended
        // or locked tip in those cases.
        slideView.setEnabled(confInfo.isJoinEnabled());
        slideView.setAcceptCallback(new SlideToAcceptView.AcceptCallback() {
            @Override
            public void onAccept() {
                // 加入会议
                VideoConfNavigator.getInstance().joinConfById(activity, confInfo.confId);

                // Dismissing after the join request resets isDialogShowing through the dismiss
                // listener.
                dialog.dismiss();
            }
        });
        View closeView = dialog.findViewById(ConfR.id.join_dialog_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns the same string for every conference; confInfo is not read.
     */
    private static String getTitle(final MoziConfInfoObject confInfo) {
        Context context = AppContextHolder.getInstance().getContext();
        return context.getString(ConfR.string.dt_conf_join_from_password_title);
    }

    private static String truncateTitle(final String confTitle) {
        // A null nick becomes an empty string, so the status line never contains the text null.
        if (confTitle == null) {
            return "";
        }
        return StringUtils2.truncate(confTitle, MAX_TITLE_LENGTH);
    }

    private static String getStatusText(final MoziConfInfoObject confInfo) {
        if (confInfo == null) {
            return null;
        }

        // Ended is tested before locked, so a conference with confStatus 1 and lockStatus 1 shows
        // only the ended text.
        if (confInfo.confStatus == 1) {
            // 会议已结束
            return StringUtils2.concat(new String[]{"- ", StringResolver.getString(ConfR.string.conf_txt_terminated), " -"});
        }
        if (confInfo.lockStatus == 1) {
            // 会议已锁定
            return StringUtils2.concat(new String[]{"- ", StringResolver.getString(ConfR.string.dt_mozi_conf_locked), " -"});
        }

        // Otherwise the line is built from the compere label, ":", the truncated nick, "|", the
        // active member count and the running tip. For example, three active members give
        // label:nick|3 followed by the tip. A null member list counts as 0.
        return StringConcatUtils.concat(StringResolver.getString(ConfR.string.conf_txt_conference_compere_title),
                ":",
                truncateTitle(confInfo.callerNick),
                "|",
                String.valueOf(confInfo.activeConfMembers != null ? confInfo.activeConfMembers.size() : 0),
                StringResolver.getString(ConfR.string.dt_conference_video_running_des_tip));
    }


    private static String getSlideHint(final MoziConfInfoObject confInfo) {
        if (confInfo == null) {
            return null;
        }

        // The checks run in the same order as getStatusText, so the hint and the status line
        // always describe the same state.
        if (confInfo.confStatus == 1) {
            return StringResolver.getString(ConfR.string.dt_mozi_join_conf_ended_tips);
        }

        if (confInfo.lockStatus == 1) {
            return StringResolver.getString(ConfR.string.dt_mozi_join_conf_locked_tips);
        }

        return StringResolver.getString(ConfR.string.dt_conf_slide_to_join);
    }
}
