/*
 * Shows a transparent, fixed-width tooltip popup anchored to a view, offering to end the
 * conference, leave it, return to the main conference or cancel. The constructor only sets
 * placement; the base popup then inflates the layout through inflateContentView and wires the
 * buttons through bindContent. Which buttons show, and what leaving does, depends on whether the
 * local participant is host, which is read from the session at bind time. Every button action ends
 * by hiding the popup.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup;

public class LeaveConfPopup extends TeleToolTipPopup {

    /**
     * The conference session every button acts on, held for the popup's lifetime.
     */
    private final IConfSession session;

    public LeaveConfPopup(Context context, View anchor, IConfSession session) {
        super(context);

        this.session = session;
        setLayoutColor(Color.TRANSPARENT);
        setShadowColor(Color.TRANSPARENT);
        setAnchorView(anchor);
        setPosition(5);
        final int[] locationOnScreen = new int[2];
        anchor.getLocationOnScreen(locationOnScreen);
        // The 184 dp width and 8 dp offset are converted to pixels for the current display
        // density.
        final int width = ActivityUtils.dpToPx(context, 184.0F);
        final int offset = ActivityUtils.dpToPx(context, 8.0F);
        setAutoWidth(false);
        setWidth(width);
        setOffset(offset);
        setOutsideTouchable2(true);
    }

    @Override
    public View inflateContentView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        return inflater.inflate(AppResources4.LayoutIds.dialog_leave_conf_pad, null);
    }

    @Override
    public void bindContent(View contentView, TeleToolTipPopup popup) {
        setupButtons(contentView);
    }


    private void setupButtons(View contentView) {
        // Host status is read once per bind; a null self counts as not host.
        final boolean isHost = session.getSelf() != null && session.getSelf().isHost();
        TextView tvFinishConf = contentView.findViewById(AppResources4.ViewIds.tv_finish_conf);
        final TextView tvLeaveConf = contentView.findViewById(AppResources4.ViewIds.tv_leave_conf);
        TextView tvBackToMainConf = contentView.findViewById(AppResources4.ViewIds.tv_back_main_conf);
        if (isHost) {
            tvFinishConf.setVisibility(View.VISIBLE);
            final int memberCount = ConfMemberUtils2.getActiveMemberCount(session);
            // A host sees the leave option only when more than one active member remains; with a
            // single member, only ending the conference is offered.
            tvLeaveConf.setVisibility(memberCount > 1 ? View.VISIBLE : View.GONE);
        } else {
            tvFinishConf.setVisibility(View.GONE);
            // For a non-host the finish button is hidden, so the leave button takes over the
            // finish button's background and white text.
            tvLeaveConf.setBackgroundResource(AppResources4.DrawableIds.conf_bg_finish_conf_btn);
            tvLeaveConf.setTextColor(context.getResources().getColor(AppResources4.ColorIds.ui_common_white1_color));
        }

        // The back-to-main option appears only when the session is not the main conference.
        if (!ConfUtils2.isMainConf(session)) {
            tvBackToMainConf.setVisibility(View.VISIBLE);
            tvBackToMainConf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfUtil.backToMainConf(session);
                    dismiss();
                }
            });
        }

        tvFinishConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending the conference reports two click events before the popup hides.
                session.hangUp();
                ClickReporter.reportClick("terminate");
                ClickReporter.reportClick("endConfirmed");
                dismiss();
            }
        });

        // A final copy lets the click listener use the host status captured at bind time.
        final boolean hostFlag = isHost;
        tvLeaveConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostFlag) {
                    // A host must confirm in a dialog; a non-host acts at once, and the leave
                    // click is reported.
                    showLeaveConfirmDialog(context, session);
                } else {
                    session.startCall();
                    ClickReporter.reportClick("leave");
                }
                dismiss();
            }
        });

        contentView.findViewById(AppResources4.ViewIds.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showLeaveConfirmDialog(Context context, final IConfSession session) {
        // Nothing is shown, and no events are reported, when the activity behind the context is no
        // longer alive.
        if (!ActivityUtils.isActivityAlive(context)) {
            return;
        }
        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        // All three dialog strings come from the session's UI template; the negative button has no
        // listener and only closes the dialog.
        builder.setMessage(UiTemplate.fromSession(session).getString(
                        UiTemplate.UiTemplateKey.STRING_LEAVE_CONF_TITLE_CONFIRM))
                .setPositiveButton(UiTemplate.fromSession(session).getString(
                        UiTemplate.UiTemplateKey.STRING_LEAVE_CONF_TITLE_CONFIRM_POSITIVE_BTN),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                session.startCall();
                                builder.dismissDialog();
                            }
                        })
                .setNegativeButton(UiTemplate.fromSession(session).getString(
                        UiTemplate.UiTemplateKey.STRING_LEAVE_CONF_TITLE_CONFIRM_NEGATIVE_BTN),
                        null).show();
        // These events are reported as soon as the dialog is shown, before the user picks either
        // button.
        ClickReporter.reportClick("leave");
        ClickReporter.reportClick("leaveConfirmed");
    }
}
