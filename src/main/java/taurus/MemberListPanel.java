/*
 * Drives the member list panel shown during a conference. It binds the header buttons, mute-all,
 * end-conference, add-member and a RecyclerView of member rows, and sends each tap to the
 * presenter or to the View2 data source. The constructor binds views only when both presenter and
 * root view are non-null, and every other method assumes that binding happened. Callers set the
 * flags with setShowVideo, setControllable and setMinimizable, then call updateView to apply them.
 * Membership changes arrive through onMemberChanged for item-level animations, or through
 * refreshMembers for a full reset. The all-muted flag lives in the VideoConfStateHolder singleton,
 * so other code that uses that holder sees the same state.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.adapters.BaseRecyclerViewAdapter;
import com.alibaba.android.teleconf.adapters.TeleVideoMemberAdapter;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.presenters.conf.ConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberListPanel {
    private static final String TAG = MemberListPanel.class.getSimpleName();
    /**
     * presenter handles navigation (control page, add members, hiding the panel); dataSource
     * supplies the member windows and receives member actions.
     */
    private VideoConfContract.Presenter presenter;
    private VideoConfContract.View2 dataSource;
    private Activity activity;
    private View closeView;
    private IconFontTextView closeIconView;
    private View controlView;
    private View addMemberView;
    private View muteContainer;
    private Button muteAllButton;
    private Button endConfButton;
    private RecyclerView membersList;
    private TeleVideoMemberAdapter adapter;
    /**
     * These flags are read only when updateView runs, so setting them has no visible effect until
     * the next updateView call.
     */
    private boolean controllable = false;
    private boolean minimizable = false;
    private boolean showVideo = false;
    private TextView titleView;

    /**
     * Both arguments are required. With either one null nothing is bound and all view fields stay
     * null, so updateView must not be called afterwards, because it uses muteAllButton without a
     * check.
     */
    public MemberListPanel(VideoConfContract.Presenter presenter2, View view) {
        if (presenter2 != null && view != null) {
            this.presenter = presenter2;
            this.dataSource = this.presenter.getActivity();
            this.activity = this.presenter.getView();
            initViews(view);
        }
    }

    /**
     * Stored for later and passed to the adapter at once when the adapter already exists.
     */
    public void setShowVideo(boolean showVideo2) {
        this.showVideo = showVideo2;
        if (this.adapter != null) {
            this.adapter.setVideoMode(showVideo2);
        }
    }

    public void setControllable(boolean canControlMember) {
        this.controllable = canControlMember;
    }

    public void setMinimizable(boolean minimizable2) {
        this.minimizable = minimizable2;
    }

    /**
     * Applies the current flags and data to the views. Only the mute-all label is set here; the
     * button's background and text colour change only in its click handler.
     */
    public void updateView() {
        if (VideoConfStateHolder.getInstance().isAllMuted()) {
            this.muteAllButton.setText(ConfResources.StringRes.dt_conf_video_unmute_all);
        } else {
            this.muteAllButton.setText(ConfResources.StringRes.conf_txt_mute_everyone);
        }
        if (this.adapter != null) {
            this.adapter.setCanManageMembers(this.controllable);
            List<TeleVideoUserWindowObject> windows = this.dataSource.getWindows();
            this.adapter.setWindows(windows);
        }
        if (this.controllable) {
            // When the panel is minimizable, the
            // end-conference button shows beside mute-all with a 10dp right margin on mute-all.
            // Otherwise the end button is gone and the margin is reset to 0.
            this.muteContainer.setVisibility(View.VISIBLE);
            this.muteAllButton.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.muteAllButton.getLayoutParams();
            if (this.minimizable) {
                this.endConfButton.setVisibility(View.VISIBLE);
                params.rightMargin = ActivityUtils.dp2px(this.activity, 10.0f);
            } else {
                this.endConfButton.setVisibility(View.GONE);
                params.rightMargin = ActivityUtils.dp2px(this.activity, 0.0f);
            }
            this.muteAllButton.setLayoutParams(params);
        } else {
            this.muteContainer.setVisibility(View.GONE);
        }
        // A minimizable panel swaps the close glyph for the minimize icon and shows the control
        // entry; the early return skips the line that hides it.
        if (this.minimizable) {
            this.closeIconView.setText(ConfResources.StringRes.icon_minimize);
            this.controlView.setVisibility(View.VISIBLE);
            return;
        }
        this.controlView.setVisibility(View.GONE);
    }

    /**
     * Full redraw: the adapter resets its own state first, then every row rebinds.
     */
    public void refreshMembers() {
        if (this.adapter != null) {
            this.adapter.reset();
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Item-level update after a membership change. The call is ignored for a negative position, a
     * size of 0 or less, a null action, or a missing adapter or data source. The adapter's windows
     * are replaced first so that the notify calls below describe the already-updated list.
     */
    public void onMemberChanged(ConfContract.ConfAction action, int position, int size) {
        if (position >= 0 && size > 0 && action != null && this.adapter != null && this.dataSource != null) {
            this.adapter.updateWindows(this.dataSource.getWindows());
            if (action == ConfContract.ConfAction.ACTION_ADD_MEM) {
                this.adapter.notifyItemInserted(position);
                // Example: inserting one member at position 3 notifies an insert at 3, then a
                // change from position 2 with count 2. At position 0 the change covers rows 0
                // through size-1 and nothing above.
                int cornerSize = size;
                // also refresh the item above the inserted one
                if (position > 0) {
                    position--;
                    cornerSize++;
                }
                this.adapter.notifyItemRangeChanged(position, cornerSize);
            } else if (action == ConfContract.ConfAction.ACTION_KICK_MEM) {
                this.adapter.notifyItemRemoved(position);
                // count is the item count after the removal. If the removed row was the last one,
                // only the new last row is refreshed: with 5 rows and a kick at 4, count is 4,
                // which gives position 3 and count 1. Otherwise the change starts at the removed
                // position with count equal to the whole remaining list; a kick at 1 of 5 gives
                // (1, 4).
                int count = this.adapter.getItemCount();
                if (position == count && count > 0) {
                    position--;
                    count = 1;
                }
                this.adapter.notifyItemRangeChanged(position, count);
                AppLogger.d(TAG, StringUtils2.concat(new String[]{"Delete and update ", String.valueOf(position), ",", String.valueOf(count)}));
            } else if (action == ConfContract.ConfAction.ACTION_STATE_CHANGE) {
                // A state change refreshes exactly the rows the caller names.
                this.adapter.notifyItemRangeChanged(position, size);
            }
        }
    }

    /**
     * Binds every view by id and installs the listeners; it runs once, from the constructor.
     * Listeners reach the panel through MemberListPanel.this, so they read field values at click
     * time, not at binding time.
     */
    private void initViews(View parentView) {
        this.titleView = (TextView) parentView.findViewById(ConfResources.IdRes.conf_status_title);
        this.closeView = parentView.findViewById(ConfResources.IdRes.conf_status_close);
        // Closing only asks the presenter to hide the member list; the panel keeps its state.
        this.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.d(MemberListPanel.TAG, "Close member list panel");
                Tracker2.getInstance().ctrlClicked("videoconf_conf_quit_memlist_panel_click");
                MemberListPanel.this.closePanel();
            }
        });
        this.closeIconView = (IconFontTextView) parentView.findViewById(ConfResources.IdRes.conf_status_close_icon);
        this.controlView = parentView.findViewById(ConfResources.IdRes.conf_status_control);
        this.controlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.d(MemberListPanel.TAG, "go to contol page");
                Tracker2.getInstance().ctrlClicked("videoconf_conf_memlist _control_click");
                MemberListPanel.this.openControlPage();
            }
        });
        this.addMemberView = parentView.findViewById(ConfResources.IdRes.conf_control_add);
        this.addMemberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker2.getInstance().ctrlClicked("videoconf_conf_memlist_add_mem_click");
                // Without a presenter the tap is tracked but adds no members.
                if (MemberListPanel.this.presenter != null) {
                    MemberListPanel.this.presenter.onRecovering();
                }
            }
        });
        this.muteContainer = parentView.findViewById(ConfResources.IdRes.conf_control_mute_view);
        this.muteAllButton = (Button) parentView.findViewById(ConfResources.IdRes.conf_control_mute_all);
        this.muteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped. The handler toggles the shared flag, but only
                // when a data source exists: it reports the negated value, passes it to the data
                // source and stores it. With no data source the flag stays as it was, and the
                // button below is restyled to that unchanged state.
                if (!ViewUtils.isRapidClick()) {
                    AppLogger.d(MemberListPanel.TAG, "Mute all members");
                    boolean allMute = VideoConfStateHolder.getInstance().isAllMuted();
                    if (MemberListPanel.this.dataSource != null) {
                        Map<String, String> params = new HashMap<>();
                        params.put("muted", Boolean.toString(!allMute));
                        Tracker2.getInstance().ctrlClicked("videoconf_conf_memlist_muteall_click", params);
                        MemberListPanel.this.dataSource.muteAll(!allMute);
                        VideoConfStateHolder.getInstance().setAllMuted(!allMute);
                    }
                    String text;
                    // Styling follows the stored flag. When all are muted, the button offers
                    // unmute on a solid blue background with white text. Otherwise it offers
                    // mute-everyone with a blue stroke and theme-colour text.
                    if (VideoConfStateHolder.getInstance().isAllMuted()) {
                        text = MemberListPanel.this.activity.getResources().getString(ConfResources.StringRes.dt_conf_video_unmute_all);
                        MemberListPanel.this.muteAllButton.setBackgroundResource(ConfResources.DrawableRes.conf_btn_bg_blue);
                        MemberListPanel.this.muteAllButton.setTextColor(MemberListPanel.this.activity.getResources().getColor(ConfResources.ColorRes.pure_white));
                    } else {
                        text = MemberListPanel.this.activity.getResources().getString(ConfResources.StringRes.conf_txt_mute_everyone);
                        MemberListPanel.this.muteAllButton.setBackgroundResource(ConfResources.DrawableRes.conf_btn_blue_stroke_bg);
                        MemberListPanel.this.muteAllButton.setTextColor(MemberListPanel.this.activity.getResources().getColor(ConfResources.ColorRes.ui_common_theme_bg_color));
                    }
                    MemberListPanel.this.muteAllButton.setText(text);
                }
            }
        });
        this.endConfButton = (Button) parentView.findViewById(ConfResources.IdRes.conf_control_end_conf);
        // Ending the conference always goes through a confirmation dialog.
        this.endConfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker2.getInstance().ctrlClicked("videoconf_conf_memlist_end_conf_click");
                MemberListPanel.this.showEndConfDialog(ConfResources.StringRes.dt_conference_video_terminate_tip);
            }
        });
        this.membersList = (RecyclerView) parentView.findViewById(ConfResources.IdRes.conf_members_list);
        // The list is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false);
        this.membersList.setLayoutManager(layoutManager);
        this.adapter = new TeleVideoMemberAdapter(this.activity);
        // showVideo is still false here because initViews runs inside the constructor; later
        // values reach the adapter only through setShowVideo.
        this.adapter.setVideoMode(this.showVideo);
        this.membersList.setAdapter(this.adapter);
        // Row taps only log. Row actions map the adapter position to a window through
        // dataSource.findWindow and act on that window's member. Nothing happens for a null
        // action, a negative position, a missing data source or a position with no window.
        this.adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppLogger.d(MemberListPanel.TAG, StringUtils2.concat(new String[]{"Click item ", String.valueOf(position)}));
            }

            @Override
            public void onItemAction(View view, int position, ConfContract.ConfAction action) {
                if (action != null && position >= 0 && MemberListPanel.this.dataSource != null) {
                    AppLogger.d(MemberListPanel.TAG, StringUtils2.concat(new String[]{"Click item ", String.valueOf(position), ", action ", action.toString()}));
                    TeleVideoUserWindowObject window = MemberListPanel.this.dataSource.findWindow(position);
                    if (window != null) {
                        if (action == ConfContract.ConfAction.ACTION_KICK_MEM) {
                            Tracker2.getInstance().ctrlClicked("videoconf_conf_memlist_kickout_click");
                            // Kicking is not immediate; the member and position go to a
                            // confirmation menu.
                            MemberListPanel.this.showKickDialog(window.member, position);
                        } else if (action == ConfContract.ConfAction.ACTION_MUTE_MEM) {
                            Map<String, String> params = new HashMap<>();
                            params.put("muted", Boolean.toString(true));
                            Tracker2.getInstance().ctrlClicked("videoconf_conf_memlist_mute_click", params);
                            // Mute and unmute share one tracking event, told apart by the muted
                            // parameter, and pass true or false for the member to muteMember.
                            MemberListPanel.this.dataSource.muteMember(window.member, true);
                        } else if (action == ConfContract.ConfAction.ACTION_UNMUTE_MEM) {
                            Map<String, String> params = new HashMap<>();
                            params.put("muted", Boolean.toString(false));
                            Tracker2.getInstance().ctrlClicked("videoconf_conf_memlist_mute_click", params);
                            MemberListPanel.this.dataSource.muteMember(window.member, false);
                        } else if (action == ConfContract.ConfAction.ACTION_RECALL_MEM) {
                            Tracker2.getInstance().ctrlClicked("videoconf_conf_memlist_recall_click");
                            if (MemberListPanel.this.adapter != null) {
                                // Recall switches the adapter out of video mode before the member
                                // is refreshed. The member is wrapped in a one-element list and
                                // passed with true.
                                MemberListPanel.this.adapter.setVideoMode(false);
                            }
                            MemberListPanel.this.dataSource.refreshMembers(Arrays.asList(new TeleVideoMemberObject[]{window.member}), true);
                        }
                    }
                }
            }
        });
    }

    private void openControlPage() {
        if (this.presenter != null) {
            this.presenter.onReconnected();
        }
    }

    private void closePanel() {
        if (this.presenter != null) {
            this.presenter.onLeft();
        }
    }

    /**
     * Shows a one-item action menu titled with the member's alias, or the nick when the alias is
     * empty. The single item is centred and drawn in the alert colour. Members without a user
     * object are ignored. position is used only for logging, and confirming passes the captured
     * member to the data source.
     */
    private void showKickDialog(final TeleVideoMemberObject member, final int position) {
        if (member != null && member.getUser() != null) {
            ActionMenuDialog.MenuWrapper mute = new ActionMenuDialog.MenuWrapper(null, this.activity.getResources().getString(ConfResources.StringRes.and_conf_video_conference_kickoff_txt));
            mute.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
            mute.setTextColor(this.activity.getResources().getColor(ConfResources.ColorRes.ui_common_alert_bg_color));
            mute.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppLogger.d(MemberListPanel.TAG, StringUtils2.concat(new String[]{"Delete member ", String.valueOf(position)}));
                    Tracker2.getInstance().ctrlClicked("videoconf_conf_memlist_kickout_confirm_click");
                    MemberListPanel.this.dataSource.kickoffMember(member);
                }
            });
            ActionMenuDialog dialog2 = new ActionMenuDialog(this.activity);
            dialog2.addMenu(mute);
            UserIdentityObject user = member.getUser();
            dialog2.setTitle(TextUtils.isEmpty(user.alias) ? user.nick : user.alias);
            dialog2.show();
        }
    }

    /**
     * Shown only while the activity is valid. Both buttons dismiss through the captured builder,
     * and their labels come from the application context rather than the activity. Confirming logs
     * and calls into the data source when one exists; cancelling only logs.
     */
    private void showEndConfDialog(int tipId) {
        if (ActivityUtils.isActivityValid(this.activity)) {
            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this.activity);
            builder.setMessage(tipId);
            builder.setPositiveButton(AppContextHolder.getInstance().getContext().getString(ConfResources.StringRes.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    builder.dismiss();
                    AppLogger.d(MemberListPanel.TAG, "Confirm end conf.");
                    if (MemberListPanel.this.dataSource != null) {
                        MemberListPanel.this.dataSource.setScreenShare(true);
                    }
                }
            });
            builder.setNegativeButton(AppContextHolder.getInstance().getContext().getString(ConfResources.StringRes.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    builder.dismiss();
                    AppLogger.d(MemberListPanel.TAG, "Cancel end conf.");
                }
            });
            builder.show();
        }
    }
}
