/*
 * Builds the action menu for one conference member in the participant list and carries out the
 * action the user picks. The public entry point loads the member's profile asynchronously, and
 * only on success does showOperateItems build a list of item builders whose ids are the ACTION_*
 * constants. Which items appear depends on whether the tapped member is the local user, whether
 * the local user is host, the member's attendance state and the session's features. The list is
 * shown as a pad popup at an anchor point or as a bottom sheet with a cancel item appended, and
 * clicks are mapped back by position to onActionClicked, which dispatches on the item id. The
 * static eventSource is written by every request and read on every click, so reports use the most
 * recently requested source.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder;
import com.alibaba.lightapp.runtime.miniwidget.dx.renderer.MiniDXWidgetRenderer;
import com.alibaba.android.dingtalkui.dialog.DtInputDialogFragment;
import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction;
import com.alibaba.android.teleconf.mozi.panel.control.MoziVideoConfBottomSheetDialogFragmentContainer;
import com.alibaba.android.teleconf.mozi.v3.dialog.ConfMemberOperatePadDialog;
import com.alibaba.android.teleconf.mozi.v3.dialog.TeleConfBottomSheetItemBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与会者操作列表
 */
public class ConfMemberOperateDialog {
    private static final String TAG = "ConfMemberOperateDialog";

    /**
     * Fluent options holder: each setter returns this, so calls chain as in
     * showMemberOperateDialog. showRotateItem has no setter and is assigned directly. Unset
     * options default to null or false, which means no profile item, no rotate item and always the
     * bottom sheet.
     */
    public static class OperateDialogOptions {
        /**
         * Copied into the static eventSource when a menu is requested, and used as the source of
         * every click report from that menu.
         */
        private String sourceName;

        /**
         * 是否显示资料项
         */
        private boolean showProfile;

        /**
         * 是否显示旋转按钮
         */
        public boolean showRotateItem;

        /**
         * Screen point for the pad popup. It is used only when non-null and the device is in pad
         * mode; otherwise the bottom sheet is shown.
         */
        private Point anchor;

        public OperateDialogOptions setSourceName(String sourceName) {
            this.sourceName = sourceName;
            return this;
        }

        public OperateDialogOptions setShowProfile(boolean showProfile) {
            this.showProfile = showProfile;
            return this;
        }

        public OperateDialogOptions setAnchor(Point anchor) {
            this.anchor = anchor;
            return this;
        }
    }

    // 操作项的自定义 Action id
    private static final int ACTION_CONTROL_MIC = 1;
    /**
     * Values must stay distinct because onActionClicked switches on the item id. Any id not
     * matched there falls into the cancel branch, which only reports and dismisses.
     */
    private static final int ACTION_FOCUS_MEMBER = 2;
    private static final int ACTION_MUTE_MEMBER = 3;
    private static final int ACTION_SET_HOST = 4;
    private static final int ACTION_RECALL_MEMBER = 5;
    private static final int ACTION_REMOVE_MEMBER = 6;
    private static final int ACTION_CANCEL = 7;
    private static final int ACTION_STICKY_MEMBER = 8;
    private static final int ACTION_TOGGLE_VIDEO = 10;
    private static final int ACTION_LOOK_PROFILE = 11;
    private static final int ACTION_CALL_PHONE = 12;
    private static final int ACTION_SET_COHOST = 13;
    private static final int ACTION_REMOVE_COHOST = 14;
    private static final int ACTION_ENTER_PASSWORD = 15;
    private static final int ACTION_REFRESH_CONNECTION = 16;
    private static final int ACTION_UN_FOCUS_MEMBER = 20;
    private static final int ACTION_RENAME = 21;
    private static final int ACTION_ROTATE_SCREEN = 22;
    private static final int ACTION_HANDS_DOWN = 23;
    private static final int ACTION_MOVE_TO_WAITING_ROOM = 24;

    /**
     * Shared by all menus: it is overwritten on every showMemberOperateDialogWithOptions call and
     * read at click time, so with two menus requested in turn, both report with the later source.
     */
    private static String eventSource = null;

    /**
     * Wraps eventSource into options with no profile item, no rotate item and no anchor, so this
     * path always ends in a bottom sheet.
     */
    public static boolean showMemberOperateDialog(Context context, FragmentManager fm, IConfSession confSession, ConfMember member, String eventSource) {
        return showMemberOperateDialogWithOptions(context, fm, confSession, member, new OperateDialogOptions().setSourceName(eventSource));
    }

    /**
     * 弹出用户列表操作框
     *
     * @param context        上下文
     * @param fm             生成的fragment会关联到此FragmentManager
     * @param confSession    当前会话，为空时不弹出
     * @param member         待操作的用户
     * @param operateOptions 操作项配置
     * @return true once the profile request has been started
     */
    public static boolean showMemberOperateDialogWithOptions(final Context context, final FragmentManager fm, final IConfSession confSession, final ConfMember member, final OperateDialogOptions operateOptions) {
        // Returns false without loading anything when any of these is null. fm is checked later,
        // in showOperateItems.
        if (context == null || confSession == null || member == null) {
            return false;
        }
        // Set before the asynchronous load so the click handlers, which run later, report with
        // this source.
        eventSource = operateOptions.sourceName;
        // The menu is built only after the profile arrives, since the header item needs its names.
        // On failure nothing is shown and only a warning is logged.
        UserProfileUtils.loadMcsProfile(member, new Callback3<UserInfo2>() {
            @Override
            public void onSuccess3(UserInfo2 userInfo) {
                showOperateItems(context, fm, confSession, member, userInfo, operateOptions);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.warn(TAG, StringUtils3.concat(new String[]{"showMoreOptionDialog getProfile failed: ", result != null ? result.toString() : null}));
            }
        });
        // True means the load was started, not that a menu appeared: the profile load can fail, or
        // the list can end up with only the header.
        return true;
    }

    private static void showOperateItems(final Context context, final FragmentManager fm, final IConfSession session,
                                          final ConfMember member, UserInfo2 userInfo, OperateDialogOptions operateOptions) {
        // fm.isStateSaved() stops a fragment from being shown after the host activity saved its
        // state, which FragmentManager would reject with an exception.
        if (context == null || member == null || userInfo == null || fm == null || fm.isStateSaved()) {
            return;
        }

        // A position in this list is the index the click listener receives, so entries must stay
        // in display order.
        final List<DtActionSheetItemBuilder> items = new ArrayList<>();
        //操作用户/自己
        items.add(createMemberItem(context, session, member, userInfo));

        // The rotate entry goes right after the header for both self and others, before any role
        // checks.
        if (operateOptions.showRotateItem) {
            items.add(createRotateItem(context));
        }

        //点击自己
        if (member.isSelf()) {
            // A local user who is not Active gets no menu at all, even if a rotate item was
            // already added.
            if (member.getAttendState() != ConfMember.AttendState.Active) {
                return;
            }

            // Hands down/up action
            ConfMember.ChatState chatState = member.getChatState();
            // Any chat state other than STATE_NONE adds a hands item. It is labelled lower-hand
            // for STATE_HAND_UP and come-back otherwise, and both map to ACTION_HANDS_DOWN.
            if (chatState != ConfMember.ChatState.STATE_NONE) {
                items.add(createHandsItem(context, chatState));
            }

            // Always added for an Active self, so that case always has at least header plus this
            // item and passes the size check below.
            items.add(createMuteAudioItem(context, session));

            // 只有主讲人显示黏住状态的菜单
            if (!ConfUtils3.isCloudRecordOn(session) && member.isHost(true) && ConfMemberUtils2.isActiveInternalMember(session, member)) {
                // For self, sticky needs cloud recording off, the local user to be host
                // (isHost(true)) and the member to be an active internal member.
                items.add(createStickyItem(context, member));
            }

            //修改昵称
            if (ConfSettings2.isChangeNameEnabled()) {
                // true selects the self variant, which leaves out the footnote shown when renaming
                // someone else.
                items.add(createRenameItem(context, true));
            }

            // 主讲人可以全员强制观看,或解除
            if (!ConfUtils3.isCloudRecordOn(session) && member.isHost(true) && ConfMemberUtils2.isInternalOrSipMember(session, member)) {
                // createFocusItem returns an un-focus entry when the member is already
                // all-watched, so this slot toggles.
                items.add(createFocusItem(context, session, member));
            }
        }
        //点击其他
        else {
            //点击其他是自己是主讲人
            if (session.getSelf().isHost(true)) {
                //点击其他已经接入的会议成员
                if (member.getAttendState() == ConfMember.AttendState.Active) {
                    //查看是否有人举手，可以放下了
                    if (member.getChatState() == ConfMember.ChatState.STATE_HAND_UP) {
                        // Only a raised hand is offered for another member; other chat states add
                        // nothing here, unlike the self branch.
                        items.add(createHandsItem(context, ConfMember.ChatState.STATE_HAND_UP));
                    }

                    //操作对方:禁言，置顶，修改昵称，全部聚焦他，移交
                    items.add(createMuteMemberItem(context, member));

                    // Same sticky rule as for self. The host check is on the local user and was
                    // already made by the enclosing branch.
                    if (!ConfUtils3.isCloudRecordOn(session) && ConfMemberUtils2.isActiveInternalMember(session, member)) {
                        items.add(createStickyItem(context, member));
                    }

                    //修改昵称
                    if (ConfSettings2.isChangeNameEnabled()) {
                        items.add(createRenameItem(context, false));
                    }

                    // 全员强制观看
                    if (!ConfUtils3.isCloudRecordOn(session) && ConfMemberUtils2.isInternalOrSipMember(session, member)) {
                        // Same focus rule as for self, without the member host check.
                        items.add(createFocusItem(context, session, member));
                    }

                    // Uses isHost() with no argument, while the enclosing branch used
                    // isHost(true). Transfer and cohost items need both checks to pass and the
                    // member to be internal.
                    if (session.getSelf().isHost() && ConfMemberUtils2.isInternalMember(session, member)) {
                        // Host transfer is not offered to members for which isMcuSipSupported
                        // holds; those get the enter-password item further down.
                        if (!ConfMemberUtils2.isMcuSipSupported(member)) {
                            items.add(createTransferHostItem(context));
                        }
                        // The cohost entry is appended from a Runnable handed to
                        // ThreadDispatcher.runOnMainThread. It is added only when the Cohost
                        // function is available, and reads set or remove depending on
                        // member.isCohost().
                        ThreadDispatcher.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ConfBizUtils.isFunctionAvailable(session, ConfBizFunction.Cohost)) {
                                    items.add(member.isCohost() ? createRemoveCohostItem(context) : createSetCohostItem(context));
                                }
                            }
                        });
                    }
                }
                //点击其他没有接入的会议成员
                else {
                    if (member.getAttendState() != ConfMember.AttendState.Inviting) { // 拨号中的成员不需要撤回按钮
                        // For a host, recall is added for any member not Active and not Inviting.
                        // addPendingItem disables and greys it when
                        // ConfMemberUtils2.isNotAttending is false.
                        addPendingItem(context, session, member, items);
                    }

                    // canReinvite adds the phone-call entry, which is handled as
                    // ACTION_CALL_PHONE.
                    if (ConfMemberUtils2.canReinvite(session, member)) {
                        items.add(createPstnCallItem(context));
                    }
                    //修改昵称
                    if (ConfSettings2.isChangeNameEnabled()) {
                        items.add(createRenameItem(context, false));
                    }
                }
                //点击主讲人本人以外的成员
                if (operateOptions.showProfile) {
                    // Opt-in through setShowProfile. Applies to another member whether attended or
                    // not.
                    items.add(createProfileItem(context));
                }
                // Offered whenever isMcuSipSupported holds, regardless of attendance state.
                if (ConfMemberUtils2.isMcuSipSupported(member)) {
                    items.add(createEnterPasswordItem(context));
                }
                // Needs the waiting-room feature, the local user as host, the member not host and
                // Active. The local host check repeats the enclosing branch condition.
                if (WaitingRoomUtils.isWaitingRoomAvailable(session) && session.getSelf().isHost(true) &&
                        !member.isHost(true) && member.getAttendState() == ConfMember.AttendState.Active) {
                    items.add(createMoveToWaitingRoomItem(context));
                }
                //删除人操作
                if ((session.getSelf().isHost(false) && !member.isHost(false)) || (session.getSelf().isHost(true) && !member.isHost(true))) {
                    // Added when the local user is host and the member is not, at either host
                    // level. Example: self isHost(false) true and member isHost(false) false adds
                    // it even if both pass isHost(true).
                    items.add(createRemoveMemberItem(context));
                }
            }

            //点击其他，不是主讲人
            else {
                if (member.getAttendState() != ConfMember.AttendState.Inviting) { // 拨号中的成员不需要撤回按钮
                    // A non-host sees recall only for members not Inviting. addRecallItem also
                    // skips Active members.
                    addRecallItem(context, session, member, items);
                }

                if (ConfMemberUtils2.canReinvite(session, member)) {
                    items.add(createPstnCallItem(context));
                }
                if (operateOptions.showProfile) {
                    items.add(createProfileItem(context));
                }
            }
        }
        // only the member header item, nothing to show
        if (items.size() <= 1) {
            // Example: a non-host taps an Active member, canReinvite is false and showProfile is
            // off, so only the header remains and no menu is shown.
            return;
        }


        // 调用底Sheet 展示 actions
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is used directly as an index into items, so the shown list has to match
                // items in order.
                DtActionSheetItemBuilder builder = items.get(which);
                onActionClicked(context, builder, session, member, dialog);
            }
        };
        // The pad popup needs both an anchor and pad mode, and gets no cancel item. The bottom
        // sheet gets cancel appended last.
        if (operateOptions.anchor != null && DeviceUtils.isPad()) {
            ConfMemberOperatePadDialog.showAt(context, items, listener, operateOptions.anchor);
        } else {
            items.add(createCancelItem(context));
            showBottomSheet(items, context, fm, session, listener);
            return;
        }
    }

    /**
     * Adds recall only for members not Active. When isNotAttending is false the item stays visible
     * but disabled, with the default style.
     */
    private static void addRecallItem(Context context, IConfSession session, ConfMember member, List<DtActionSheetItemBuilder> items) {
        if (member.getAttendState() != ConfMember.AttendState.Active) {
            DtActionSheetItemBuilder itemBuilder = createRecallItem(context);
            if (!ConfMemberUtils2.isNotAttending(session, member)) {
                itemBuilder.setEnabled(false);
                itemBuilder.setStyle(new DefaultActionSheetCallback());
            }
            items.add(itemBuilder);
        }
    }

    /**
     * Host-side variant: it has no Active check of its own because the caller only reaches it for
     * non-active members. A disabled item has both text lines greyed with the level-3 color.
     */
    private static void addPendingItem(Context context, IConfSession session, ConfMember member, List<DtActionSheetItemBuilder> items) {
        DtActionSheetItemBuilder itemBuilder = createRecallItem(context);
        //成员呼入时也禁用
        if (!ConfMemberUtils2.isNotAttending(session, member)) {
            itemBuilder.setEnabled(false);
            itemBuilder.setStyle(new DefaultActionSheetCallback() {
                @Override
                public int getContentTextColorRes() {
                    return AppResources9.UiColors.ui_common_level3_base_color;
                }

                @Override
                public int getFootnoteTextColorRes() {
                    return AppResources9.UiColors.ui_common_level3_base_color;
                }
            });
        }
        items.add(itemBuilder);
    }

    /**
     * Does nothing when the session has no ConfControlService component, and in that case even the
     * cancel branch's dismiss is skipped.
     */
    private static void onActionClicked(Context context, DtActionSheetItemBuilder builder, IConfSession session, ConfMember member, DialogInterface dialog) {
        if (builder == null) {
            return;
        }
        ConfControlService confControlService = session.getComponent(ConfControlService.class);
        if (confControlService == null) {
            return;
        }
        // Ids are narrowed to int for the switch; all ACTION_* values are small, so the cast keeps
        // them unchanged.
        switch ((int) (builder.getId())) {
            case ACTION_CONTROL_MIC:
                // 我方静音
                ClickReporter.reportSpmClickWithProps(eventSource, "control_mic", buildMemberExtras(member));
                ViewActionHelper.toggleMute(session);
                break;

            case ACTION_FOCUS_MEMBER:
                // 某人被全员聚焦
                ClickReporter.reportSpmClickWithProps(eventSource, "focus_member", buildMemberExtras(member));
                // Only failure is surfaced, as a toast with the result message; a null result is
                // ignored.
                confControlService.demoteUser(member.getAgent(), new Callback3() {
                    @Override
                    public void onSuccess3(Object o) {
                    }

                    @Override
                    public void onFailure(CallResult result) {
                        if (result == null) {
                            return;
                        }
                        ToastProvider.getProvider().showToastText(result.getMessage());
                    }
                });
                break;

            case ACTION_MUTE_MEMBER:
                // 某人静音
                ClickReporter.reportSpmClickWithProps(eventSource, "mute_member", buildMemberExtras(member));
                ViewActionHelper.toggleMemberMic(session, member);
                break;

            case ACTION_SET_HOST:
                //移交主持人
                ClickReporter.reportSpmClickWithProps(eventSource, "set_host", buildMemberExtras(member));
                // handleMemberAction first loads the profile and asks for confirmation before
                // acting.
                ConfMemberOperateDialog.handleMemberAction(context, session, member);
                break;

            case ACTION_RECALL_MEMBER:
                // 呼出某人
                ClickReporter.reportSpmClickWithProps(eventSource, "recall_member", buildMemberExtras(member));
                // A null callback is passed, so the outcome is not reported back here.
                InternalConfUtils.doConfMemberRecall(session, member, null);
                break;

            case ACTION_REMOVE_MEMBER:
                // 踢出某人
                ClickReporter.reportSpmClickWithProps(eventSource, "remove_member", buildMemberExtras(member));
                ViewActionHelper.kickMember(context, session, member);
                break;

            case ACTION_CANCEL:
            // default shares this branch, so an unmatched id is reported as a cancel and dismisses
            // the dialog.
            default:
                // 取消
                ClickReporter.reportSpmClick(eventSource, "action_cancel");
                dialog.dismiss();
                break;

            case ACTION_STICKY_MEMBER:
                // 某人置顶
                ClickReporter.reportSpmClickWithProps(eventSource, "sticky_member", buildMemberExtras(member));
                // Passes the opposite of the current sticky state, so the same item toggles sticky
                // on and off.
                ViewActionHelper.setMemberMic(session, member, !ConfMemberUtil.isSticky(member));
                break;

            case ACTION_TOGGLE_VIDEO:
                // 我方是否有视频
                if (session.isRunning()) {
                    session.setVideoEnabled(false, ConfMember.StateCause.Self);
                } else {
                    session.setVideoEnabled(true, ConfMember.StateCause.Self);
                }
                break;

            case ACTION_LOOK_PROFILE:
                // The member uid string is converted with LongParser before being passed on.
                ViewActionHelper.navToMemberProfile((Activity) context, session, LongParser.parse(member.getUid()));
                break;

            case ACTION_CALL_PHONE:
                // 点电话进行呼叫
                ClickReporter.reportSpmClickWithProps(eventSource, "callTeleNumber", buildMemberExtras(member));
                // The entry carries the member uid, an empty second field and the member's current
                // nick.
                PstnInviteRequest pstnInviteRequest = new PstnInviteRequest(new ConfUserEntry(member.getUid(), "", member.getAgent().userNick));
                // With the gray feature on, the invite goes through InviteUtils; otherwise the
                // request is submitted directly to ConfControlService.
                if (GrayFeatures.isCallAllRestrictionEnabled(session)) {
                    InviteUtils.inviteByPstnRequest(session, pstnInviteRequest, null);
                } else {
                    confControlService.submitPlayerAction(pstnInviteRequest, null);
                }
                break;

            case ACTION_SET_COHOST:
                ClickReporter.reportSpmClickWithProps(eventSource, "set_cohost", buildMemberExtras(member));
                // Either check leads to the same upgrade alert, and the early return skips both
                // setting the cohost and hiding the red-dot tip.
                boolean needShowDiaglog = false;
                if (!ConfBizUtils.isFunctionPresent(session, ConfBizFunction.Cohost)) {
                    Logger6.info(TAG, "request privilege upgrade dialog cause=function disabled");
                    needShowDiaglog = true;
                } else if (ConfUtils3.isCohostLimitReached(session)) {
                    Logger6.info(TAG, "request privilege upgrade dialog cause=exceed limit");
                    needShowDiaglog = true;
                }
                if (needShowDiaglog) {
                    ConfBizUtils.queryAndShowAlert(session, context, ConfBizFunction.Cohost);
                    return;
                }
                ViewActionHelper.setCohost(session, member);
                // This flag is also read by showBottomSheet to decide close-on-select for the
                // cohost entry when enable_conf_to_cohost is on.
                ConfSettings.setHideConfSetCohostRedDotTips(true);
                break;

            case ACTION_REMOVE_COHOST:
                ClickReporter.reportSpmClickWithProps(eventSource, "set_cohost", buildMemberExtras(member));
                ViewActionHelper.removeCohost(session, member);
                break;

            case ACTION_ENTER_PASSWORD:
                // The local user id is captured now and sent with the password once the user
                // confirms the input.
                showEnterPasswordDialog(context, session.getLocalUserId(), member);
                break;
            case ACTION_REFRESH_CONNECTION:
                String dialNumber = "";
                ViewActionHelper.addMember(dialNumber, session.getLocalUserId(), member);
                break;
            case ACTION_UN_FOCUS_MEMBER:
                ClickReporter.reportSpmClickWithProps(eventSource, "un_focus_member", buildMemberExtras(member));
                ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_cancel_spotlight");
                // Both reports are sent before the request, and failure is toasted as in the focus
                // branch.
                confControlService.stopConf(new Callback3() {
                    @Override
                    public void onSuccess3(Object o) {
                    }

                    @Override
                    public void onFailure(CallResult result) {
                        if (result == null) {
                            return;
                        }
                        ToastProvider.getProvider().showToastText(result.getMessage());
                    }
                });
                break;
            case ACTION_RENAME:
                ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_rename");
                showChangeNicknameDialog(context, session, member);
                break;
            case ACTION_ROTATE_SCREEN:
                ActivityUtilsKt.requestLandscape(context, "click menu");
                break;
            case ACTION_HANDS_DOWN:
                // Writes STATE_NONE, which serves both the lower-hand and the come-back labels.
                clearHandStatus(confControlService, member);
                break;
            case ACTION_MOVE_TO_WAITING_ROOM:
                ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_click_joined_tab_participant_more_move_to_waiting_room");
                WaitingRoomManager waitingRoomManager = WaitingRoomManager.getInstance(session);
                // getInstance4 can return null for the session, and then the click does nothing
                // beyond the report.
                if (waitingRoomManager != null) {
                    waitingRoomManager.moveToWaitingRoom(member);
                }
                break;
        }
    }

    /**
     * Wraps each item in a TeleConfBottomSheetItemBuilder for the sheet container. The cohost
     * entry is dropped when the function is unavailable; otherwise it gets decorator text and a
     * close-on-select flag.
     */
    private static void showBottomSheet(List<DtActionSheetItemBuilder> items, Context context, FragmentManager fragmentManager, IConfSession session, DialogInterface.OnClickListener listener) {
        if (items == null) {
            return;
        }

        List<TeleConfBottomSheetItemBuilder> bottomItemBuilders = new ArrayList<>();

        for (DtActionSheetItemBuilder builder : items) {
            TeleConfBottomSheetItemBuilder bottomBuilder = new TeleConfBottomSheetItemBuilder(builder, context);
            if (bottomBuilder.getId() == ACTION_SET_COHOST) {
                if (!ConfBizUtils.isFunctionAvailable(session, ConfBizFunction.Cohost)) {
                    continue;
                }
                // With the publish switch on, the sheet closes on select only after the red-dot
                // tip was marked hidden; with it off, it always closes.
                bottomBuilder.setCloseOnSelect(session.getPublishManager().isFunctionEnabled("enable_conf_to_cohost") ? ConfSettings.isHideConfSetCohostRedDotTips() : true);
                bottomBuilder.setContent(ConfBizUtils.getFunctionDecoratorText(session, ConfBizFunction.Cohost));
            }
            bottomItemBuilders.add(bottomBuilder);
        }

        MoziVideoConfBottomSheetDialogFragmentContainer.createBottomSheet(fragmentManager, bottomItemBuilders, listener);
    }

    /**
     * Header row: a disabled item in the default style that shows the member's name, replaced by
     * the invite failure reason when there is one.
     */
    private static DtActionSheetItemBuilder createMemberItem(Context context, IConfSession confSession,
                                                             ConfMember member,
                                                             UserInfo2 userInfo) {
        // Always overwritten below: by the agent nick when it is non-empty, otherwise by the
        // profile nickname.
        String nick = userInfo.getDisplayName();
        if (member != null && !TextUtils.isEmpty(member.getAgent().userNick)) {
            nick = member.getAgent().userNick;
        } else {
            nick = userInfo.getNickName();
        }
        DtActionSheetItemBuilder itemBuilder = new DtActionSheetItemBuilder(context)
                .setStyle(new DefaultActionSheetCallback())
                .setContent(nick)
                .setEnabled(false);
        String inviteFailReason = MemberInviteUtils.getInviteFailReason(confSession, member);
        // A non-empty failure reason replaces the name entirely, so the header then shows only the
        // reason.
        if (!StringUtils2.isEmpty(inviteFailReason)) {
            itemBuilder.setContent(inviteFailReason);
        }
        return itemBuilder;
    }

    private static DtActionSheetItemBuilder createMuteAudioItem(Context context, IConfSession confSession) {
        return new DtActionSheetItemBuilder(context).setId(ACTION_CONTROL_MIC).setContentRes(confSession.isPaused() ? AppResources9.string.conf_txt_mute_her : AppResources9.string.dt_conf_cancel_mute);
    }

    private static DtActionSheetItemBuilder createFocusItem(Context context, IConfSession confSession, ConfMember member) {
        // An already all-watched member gets the un-focus id with the cancel-focus label.
        if (member != null && member.isAllWatch()) {
            return new DtActionSheetItemBuilder(context).setId(ACTION_UN_FOCUS_MEMBER).setContentRes(AppResources9.string.dt_conf_cancle_all_focus_on_him);
        }
        return new DtActionSheetItemBuilder(context).setId(ACTION_FOCUS_MEMBER).setContentRes(AppResources9.string.dt_conf_all_focus_on_him);
    }

    private static DtActionSheetItemBuilder createMuteMemberItem(Context context, ConfMember member) {
        // The label follows the current mic state; toggleMemberMic in the click handler decides
        // the direction itself.
        return new DtActionSheetItemBuilder(context).setId(ACTION_MUTE_MEMBER).setContentRes(member.isMicOpen() ? AppResources9.string.conf_txt_mute_her : AppResources9.string.dt_mozi_unmute_authorize_action);
    }

    private static DtActionSheetItemBuilder createRenameItem(Context context, boolean forSelf) {
        DtActionSheetItemBuilder itemBuilder = new DtActionSheetItemBuilder(context).setId(ACTION_RENAME)
                .setContentRes(AppResources9.string.dt_conf_change_name);
        // Only renaming another member adds the footnote string.
        if (!forSelf) {
            itemBuilder.setFootnoteRes(AppResources9.string.dt_change_nickname_useful_version);
        }
        return itemBuilder;
    }

    private static DtActionSheetItemBuilder createRotateItem(Context context) {
        return new DtActionSheetItemBuilder(context).setId(ACTION_ROTATE_SCREEN)
                .setContentRes(AppResources9.string.dt_conf_mozi_rotate_screen);
    }

    private static DtActionSheetItemBuilder createMoveToWaitingRoomItem(Context context) {
        return new DtActionSheetItemBuilder(context).setId(ACTION_MOVE_TO_WAITING_ROOM)
                .setContentRes(AppResources9.string.dt_conf_waiting_room_move_out_from_conf);
    }

    private static DtActionSheetItemBuilder createVideoItem(Context context, IConfSession confSession) {
        return new DtActionSheetItemBuilder(context).setId(ACTION_TOGGLE_VIDEO).setContentRes(confSession.isRunning() ? AppResources9.string.dt_conf_video_camera_mute : AppResources9.string.dt_conference_txt_video_open_camera);
    }


    private static DtActionSheetItemBuilder createStickyItem(Context context, ConfMember member) {
        DtActionSheetItemBuilder itemBuilder = new DtActionSheetItemBuilder(context).setId(ACTION_STICKY_MEMBER);
        // Only the sticky variant carries a description footnote; the cancel variant has none.
        if (ConfMemberUtil.isSticky(member)) {
            itemBuilder.setContentRes(AppResources9.string.dt_conf_cancel_sticky_member);
        } else {
            itemBuilder.setContentRes(AppResources9.string.dt_conf_sticky_member);
            itemBuilder.setFootnoteRes(AppResources9.string.dt_conf_sticky_member_desc);
        }
        return itemBuilder;
    }


    private static DtActionSheetItemBuilder createTransferHostItem(Context context) {
        return new DtActionSheetItemBuilder(context).setId(ACTION_SET_HOST).setContentRes(AppResources9.string.dt_conf_transfer_host);
    }

    private static DtActionSheetItemBuilder createSetCohostItem(Context context) {
        return new DtActionSheetItemBuilder(context).setId(ACTION_SET_COHOST).setContentRes(AppResources9.string.dt_conf_set_cohost);

    }

    private static DtActionSheetItemBuilder createRemoveCohostItem(Context context) {
        return new DtActionSheetItemBuilder(context).setId(ACTION_REMOVE_COHOST).setContentRes(AppResources9.string.dt_conf_remove_cohost);
    }

    private static DtActionSheetItemBuilder createRecallItem(Context context) {
        return new DtActionSheetItemBuilder(context).setId(ACTION_RECALL_MEMBER).setContentRes(AppResources9.string.and_conf_video_conference_recall_txt);
    }

    private static DtActionSheetItemBuilder createPstnCallItem(Context context) {
        return new DtActionSheetItemBuilder(context).setId(ACTION_CALL_PHONE).setContentRes(AppResources9.string.and_conf_video_conference_pstn_call_txt);
    }


    private static DtActionSheetItemBuilder createRemoveMemberItem(Context context) {
        // The warning style sets the removal entry apart from the others.
        return new DtActionSheetItemBuilder(context).setId(ACTION_REMOVE_MEMBER).setContentRes(AppResources9.string.conf_txt_delete_member).setStyle(new MiniDXWidgetRenderer.DestructiveStyle());
    }

    private static DtActionSheetItemBuilder createCancelItem(Context context) {
        return new DtActionSheetItemBuilder(context).setId(ACTION_CANCEL).setContentRes(AppResources9.string.cancel);
    }


    private static DtActionSheetItemBuilder createProfileItem(Context context) {
        return new DtActionSheetItemBuilder(context).setId(ACTION_LOOK_PROFILE).setContentRes(AppResources9.string.dt_conf_alert_look_profile);
    }

    private static DtActionSheetItemBuilder createEnterPasswordItem(Context context) {
        return new DtActionSheetItemBuilder(context).setId(ACTION_ENTER_PASSWORD).setContentRes(AppResources9.string.dt_conf_enter_password);
    }

    private static DtActionSheetItemBuilder createRefreshItem(Context context) {
        return new DtActionSheetItemBuilder(context).setId(ACTION_REFRESH_CONNECTION).setContentRes(AppResources9.string.dt_conf_member_refresh_reconnect);
    }

    private static Map<String, String> buildMemberExtras(ConfMember member) {
        // Returns null for a null member; otherwise the map holds a single uid entry, passed as
        // report properties.
        if (member == null) {
            return null;
        }
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("uid", member.getUid());
        return extras;
    }

    /**
     * 移交主持人给某人，先弹出确认框
     *
     * @param member 操作人
     */
    public static void handleMemberAction(final Context context, final IConfSession session,
                                          final ConfMember member) {
        // Both outcomes call unlockMember. On success it runs only after the user confirms a
        // dialog naming the member; on profile failure it runs at once, with no confirmation.
        UserProfileUtils.loadMcsProfile(member, new Callback3<UserInfo2>() {
            @Override
            public void onSuccess3(UserInfo2 info) {
                showTransferHostConfirm(context, info.getDisplayName(), new Runnable() {
                    @Override
                    public void run() {
                        ViewActionHelper.promoteMember(session, member);
                    }
                });
            }

            @Override
            public void onFailure(CallResult result) {
                // member profile可能获取失败
                ViewActionHelper.promoteMember(session, member);
            }
        });
    }

    /**
     * 弹出确认转移Host权限的对话框
     *
     * @param context  上下文
     * @param userName 用户名称
     * @param onOk     点击OK进行的操作
     */
    private static void showTransferHostConfirm(final Context context, String userName, final Runnable onOk) {
        // Shown only for a valid Activity context; otherwise it is skipped silently and onOk never
        // runs.
        if (context instanceof Activity && ActivityUtils.isActivityValid((Activity) context)) {
            DialogThemes.createDialogBuilder(context)
                    .setTitle(AppResources9.string.dt_conf_menu_focus_member)
                    .setMessage(context.getString(AppResources9.string.dt_conf_transfer_host_confirm_message, userName))
                    .setPositiveButton(AppResources9.string.dt_common_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onOk != null) {
                                onOk.run();
                            }
                        }
                    })
                    .setNegativeButton(AppResources9.string.dt_common_cancel, null)
                    .show();
        }
    }

    private static void showEnterPasswordDialog(final Context context, final String localUserId, final ConfMember member) {
        // Needs a valid FragmentActivity because the dialog fragment uses its support
        // FragmentManager; other contexts show nothing.
        if (context instanceof FragmentActivity && ActivityUtils.isActivityValid((Activity) context)) {
            FragmentActivity activity = (FragmentActivity) context;
            DtSipEnterPasswordExtendBuilder dialogFragment = new DtSipEnterPasswordExtendBuilder(context, activity.getSupportFragmentManager());
            dialogFragment.setTitle(context.getString(AppResources9.string.dt_conf_enter_password))
                    .setPositiveText(context.getString(AppResources9.string.dt_conf_confirm))
                    .setNegativeText(context.getString(AppResources9.string.login_cancel))
                    .setInputListener(new InputResultListener<String>() {
                        @Override
                        public void onResult(String password) {
                            // The entered password goes to addMember together with the captured
                            // local user id and member.
                            ViewActionHelper.addMember(password, localUserId, member);
                        }
                    });
            dialogFragment.show();
        }
    }

    /**
     * 顯示修改昵稱 dialog.
     */
    private static void showChangeNicknameDialog(final Context context, final IConfSession confSession,
                                                 final ConfMember member) {
        if (confSession == null) {
            DDLog.info(TAG, "showChangeNicknameDialog failed, confSession is null");
            return;
        }
        // Hosts bypass the nick lock. For others, a LOCK status shows a toast and returns before
        // any dialog.
        if (!ConfUtils3.isHostOfSession(confSession, true)) {
            NickLockService nickLockService = confSession.getComponent(NickLockService.class);
            if (nickLockService != null && nickLockService.getNickLockStatus() == ConfInfo.NickLockStatus.LOCK) {
                DDLog.info(TAG, "showChangeNicknameDialog failed, nickLockStatus is LOCK");
                ToastProvider.getProvider().showToast(AppResources9.string.dt_host_disallow_change_nickname);
                return;
            }
        }

        // Same FragmentActivity requirement as the password dialog.
        if (context instanceof FragmentActivity && ActivityUtils.isActivityValid((Activity) context)) {
            FragmentActivity activity = (FragmentActivity) context;
            DtChangeNicknameExtendBuilder dialogFragment = new DtChangeNicknameExtendBuilder(context, activity.getSupportFragmentManager());
            dialogFragment.setTitleRes(AppResources9.string.dt_conf_change_nick_name)
                    .setPositiveButton(context.getString(AppResources9.string.dt_conf_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_rename_confirm");
                        }
                    })
                    .setNegativeButton(context.getString(AppResources9.string.login_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_rename_cancel");
                        }
                    })
                    .setInputText(member.getAgent().userNick)
                    .setInputListener(new InputResultListener<String>() {
                        @Override
                        public void onResult(String s) {
                            // The button listeners above only report clicks; the rename itself
                            // happens here, with the text the user entered.
                            ViewActionHelper.changeNickname(confSession, member, s);
                        }
                    });
            dialogFragment.show();
        }
    }

    /**
     * Any state other than STATE_HAND_UP gets the come-back label; both variants use
     * ACTION_HANDS_DOWN.
     */
    private static DtActionSheetItemBuilder createHandsItem(Context context, ConfMember.ChatState chatState) {
        int itemName;
        switch (chatState) {
            case STATE_HAND_UP:
                itemName = AppResources9.string.dt_conf_hands_down;
                break;
            default:
                itemName = AppResources9.string.dt_conf_im_come_back;
                break;
        }
        return new DtActionSheetItemBuilder(context).setId(ACTION_HANDS_DOWN)
                .setContentRes(itemName);
    }

    private static void clearHandStatus(ConfControlService confControlService, ConfMember member) {
        // Sets the personality_status property to STATE_NONE's value with a null callback, so a
        // failure is not reported.
        confControlService.updateUserInfo(member.getAgent(), "personality_status", ConfMember.ChatState.STATE_NONE.value, null);
    }
}
