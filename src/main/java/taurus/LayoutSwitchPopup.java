/*
 * Shows a tooltip-style popup, anchored to a view, that lets the user switch the meeting page
 * layout between speaker, four-grid, nine-grid and, when enabled, picture-in-picture. The
 * constructor fixes the popup's size and offset. When the base popup asks for content, the layout
 * is inflated and each item gets a click handler. Every handler closes the popup, reports the
 * click, and then changes the session's PageLayoutMode setting unless the mode is already active
 * or the member count is too low. Nine-grid may first need the user's confirmation in a dialog.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode;
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup;

public class LayoutSwitchPopup extends TeleToolTipPopup {

    /**
     * Conference session that supplies the layout setting, the member count and the check for
     * whether picture-in-picture is shown.
     */
    private final IConfSession session;

    public LayoutSwitchPopup(Context context, View anchorView, IConfSession session) {
        super(context);
        this.session = session;

        setLayoutColor(Color.TRANSPARENT);
        setShadowColor(Color.TRANSPARENT);
        setAnchor(anchorView);
        setPosition(7);

        int[] point = new int[2];
        anchorView.getLocationOnScreen(point);
        int length = ActivityUtils.dpToPx(context, 240);
        int marginBottom = -ActivityUtils.dpToPx(context, 8);

        // Auto width is turned off so that the fixed 240 dp width set next is the one used; the
        // vertical offset is minus 8 dp converted to pixels.
        setAutoWidth(false);
        setWidth(length);
        setOffset(marginBottom);

        // Lets a touch outside the popup reach the popup's outside-touch handling.
        setOutsideTouchable2(true);
    }

    @Override
    public View inflateContentView(ViewGroup parent) {
        // Inflates with no parent, so the root layout parameters from the XML are not applied
        // here; the base popup decides where the view is attached.
        return LayoutInflater.from(parent.getContext()).inflate(
                AppResources9.Layout2.dialog_switch_layout_pad, null);
    }

    @Override
    public void bindContent(View contentView, TeleToolTipPopup popup) {
        bindSwitchItems(contentView);
    }

    private void bindSwitchItems(View view) {
        // The setting and the member count are read once, when the content is bound, and every
        // click handler below uses these captured values, not values read at click time.
        final LayoutModeSetting layoutMode = (LayoutModeSetting) TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode);
        final int memberCount = ConfSessionModelsKt.getMemberCount(session);
        View speakerItem = view.findViewById(AppResources9.Id.ll_speaker);
        speakerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before any check, so it closes even when the click
                // changes nothing.
                dismiss();
                ClickReporter.reportSpmClick("Meetings_Room", "setSpeakerLayout");
                // The mode is compared with the value returned by getValue(FourGrid); if speaker
                // is already active, nothing is written.
                if (layoutMode != null && layoutMode.getValue(LayoutMode.FourGrid) == LayoutMode.Speaker) {
                    return;
                }

                // 2人及以下会议，多宫格、4宫格、9宫格都无效
                if (memberCount < 3) {
                    // The "2" is passed as the format argument of the toast text. For example,
                    // with memberCount 2, the toast is shown and the layout is left unchanged.
                    ToastProvider.getProvider().showToastText(context.getString(AppResources9.Strings.dt_conf_switch_view_mode_toast, "2"));
                    return;
                }
                // If the setting is missing, the click only dismisses, reports and runs the
                // checks.
                if (layoutMode != null) {
                    layoutMode.setValue(LayoutMode.Speaker);
                }
            }
        });
        View gridFourItem = view.findViewById(AppResources9.Id.ll_four_grid);
        gridFourItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ClickReporter.reportSpmClick("Meetings_Room", "setFourSquareGridLayout");

                if (layoutMode != null && layoutMode.getValue(LayoutMode.FourGrid) == LayoutMode.FourGrid) {
                    return;
                }
                // 2人及以下会议，多宫格、4宫格、9宫格都无效
                if (memberCount < 3) {
                    ToastProvider.getProvider().showToastText(context.getString(AppResources9.Strings.dt_conf_switch_view_mode_toast, "2"));
                    return;
                }
                if (layoutMode != null) {
                    layoutMode.setValue(LayoutMode.FourGrid);
                }
            }
        });
        View gridNineItem = view.findViewById(AppResources9.Id.ll_nine_grid);
        gridNineItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ClickReporter.reportSpmClick("Meetings_Room", "setNineSquareGridLayout");

                if (layoutMode != null && layoutMode.getValue(LayoutMode.FourGrid) == LayoutMode.NineGrid) {
                    return;
                }
                // 3人及以下会议，多宫格、4宫格、9宫格都无效

                if (memberCount < 4) {
                    // Nine-grid needs at least 4 members, so its toast gets "3". With memberCount
                    // 3 this branch returns without a change.
                    ToastProvider.getProvider().showToastText(context.getString(AppResources9.Strings.dt_conf_switch_view_mode_toast, "3"));
                    return;
                }

                // Without the setting, or when dynamic grid is not supported, the mode is only
                // applied from the warning dialog's callback. That callback also does nothing when
                // the setting is null.
                if (layoutMode == null || !layoutMode.isDynamicGridSupported()) {
                    // The popup's context must be an Activity, because the dialog builder is given
                    // an Activity.
                    showNineGridWarning((Activity) context, new Runnable() {
                        @Override
                        public void run() {
                            if (layoutMode != null) {
                                layoutMode.setValue(LayoutMode.NineGrid);
                            }
                        }
                    });
                } else {
                    layoutMode.setValue(LayoutMode.NineGrid);
                }
            }
        });
        View pipItem = view.findViewById(AppResources9.Id.ll_pip);
        // The picture-in-picture item is shown and wired only when isRefactorDisplay allows it;
        // otherwise it is hidden and has no listener.
        if (GrayUtils.isRefactorDisplay(session)) {
            pipItem.setVisibility(View.VISIBLE);
            pipItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ClickReporter.reportSpmClick("Meetings_Room", "setPipLayout");

                    if (layoutMode != null && layoutMode.getValue(LayoutMode.FourGrid) == LayoutMode.Pip) {
                        return;
                    }
                    // Unlike the other items, picture-in-picture has no member-count check.
                    if (layoutMode != null) {
                        layoutMode.setValue(LayoutMode.Pip);
                    }
                }
            });
        } else {
            pipItem.setVisibility(View.GONE);
        }
    }

    private void showNineGridWarning(Activity activity, final Runnable positiveCallback) {
        // If the activity is no longer alive, no dialog appears and the callback never runs, so
        // nine-grid is not applied.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        DialogThemes.createDialogBuilder(
                activity)
                .setMessage(AppResources9.Strings.dt_conf_switch_9grid_device_warn_tips)
                .setPositiveButton(
                        AppResources9.Strings.dt_common_i_know,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(
                        AppResources9.Strings.dt_conf_switch_9grid_force,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only the negative, forcing button applies nine-grid. It
                                // dismisses the dialog first and then runs the callback.
                                positiveCallback.run();
                            }
                        })
                .show();
    }
}
