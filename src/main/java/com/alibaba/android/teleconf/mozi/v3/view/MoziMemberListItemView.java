/*
 * One row of the meeting member list. bind stores the session and member, and refreshUi fills the
 * avatar, name, tags, mic and chat state, the call/cancel button and the more icon. The profile
 * behind the avatar and name loads asynchronously, and updateNameAndAvatar drops any result whose
 * uid no longer matches, so a reused row shows no stale data. Each click first checks that bind
 * has run, then starts a host transfer request from the avatar, a call or a cancel from the
 * button, or the member operation dialog from the row. setFragmentProxy must run before any click,
 * because every click path reads sceneHost.
 */
package com.alibaba.android.teleconf.mozi.v3.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

import taurus.AppResources9;
import taurus.Callback3;
import taurus.CallResult;
import taurus.ClickReporter;
import taurus.BottomSheetUtils;
import taurus.ConfMemberOperateDialog;
import taurus.ConfMemberTagManager;
import taurus.ConfMemberUtils2;
import taurus.ConfUtils3;
import taurus.ConferenceFeatureFlags;
import taurus.DeviceUtils;
import taurus.InternalConfUtils;
import taurus.LongParser;
import taurus.Logger6;
import taurus.SceneHost;
import taurus.StringResolver;
import taurus.StringUtils3;
import taurus.ToastProvider;
import taurus.UserInfo2;
import taurus.UserProfileUtils;
import taurus.ViewActionHelper;

public class MoziMemberListItemView extends FrameLayout implements View.OnClickListener, ConfMember.StateChangeListener {

    private static final String TAG = "MoziMemberListItemView";

    /**
     * Values of mCallActionState, which decides what a tap on callActionView does;
     * updateInviteButton sets it together with the button text.
     */
    private static final int CALL_STATE_DIAL = 0;
    private static final int CALL_STATE_CANCEL = 1;

    private View itemView;

    private AvatarImageView avatarView;
    private TextView nameView;
    private ConfMemberTagManager tagManager;// 标签父容器

    private ImageView chatStateIcon;// 聊天状态：举手 / 离开

    private TeleConfMicStatusViewV3 micStatusView;
    private View callActionView;// 呼叫相关的 textButton
    private View moreView;// “更多”图标

    private int mCallActionState = CALL_STATE_DIAL;// 呼叫相关的 textButton 当前的状态

    // 当前数据
    private ConfMember member;
    private IConfSession session;

    // 弹出操作菜单的锚点
    private final Point mAnchorPoint = new Point();

    /**
     * Supplies the scene key for click reports and the fragment manager for the operation dialog.
     */
    private SceneHost sceneHost;

    public MoziMemberListItemView(Context context) {
        super(context);
        initViews();
    }

    public MoziMemberListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MoziMemberListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setFragmentProxy(SceneHost sceneHost) {
        this.sceneHost = sceneHost;
    }

    /**
     * All three constructors call this, so the child views exist before bind or any click.
     */
    private void initViews() {
        int layout = AppResources9.layout.layout_mozi_member_list_item_v2;
        LayoutInflater.from(getContext()).inflate(layout, this);

        avatarView = findViewById(AppResources9.id.conf_member_list_item_avatar);
        nameView = findViewById(AppResources9.id.conf_member_list_item_name);

        TagLayout tagLayout = findViewById(AppResources9.id.conf_member_list_item_status_list);
        // The TagLayout from the layout is driven by tagManager, which bind later feeds with the
        // session and member.
        tagManager = new ConfMemberTagManager(tagLayout);

        chatStateIcon = findViewById(AppResources9.id.iv_chat_state);
        micStatusView = findViewById(AppResources9.id.conf_member_list_item_action_mute);
        // 列表使用斜线 icon
        micStatusView.setUseSlashIcon(true);

        moreView = findViewById(AppResources9.id.conf_member_list_item_more);

        itemView = findViewById(AppResources9.id.lyt_conf_member_list_item_view);
        itemView.setOnClickListener(this);

        if (DeviceUtils.isPad()) {
            // 记录按下的位置，作为弹出操作菜单的锚点
            itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the event to the click listener, so this only records
                    // the raw screen position of each touch-down as the menu anchor; on phones the
                    // point stays at (0, 0).
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        mAnchorPoint.x = (int) event.getRawX();
                        mAnchorPoint.y = (int) event.getRawY();
                    }
                    return false;
                }
            });
        }

        callActionView = findViewById(AppResources9.id.conf_manage_invite);
        callActionView.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        // Clicks before bind, or after a bind with nulls, are only logged.
        if (session == null || member == null) {
            Logger6.log(TAG, "mConfSession is null or mMember is null, so return");
            return;
        }

        // 参会人-点击“用户头像”
        if (v == avatarView) {
            ClickReporter.reportSpmClick(sceneHost.getSceneKey(), "tapUserAvatar");

            // The context must be an Activity for this cast, and the member's string uid is turned
            // into a long by LongParser.
            ViewActionHelper.navToMemberProfile((Activity) getContext(), session, LongParser.parse(member.getUid()));
            return;
        }

        // "取消" / "呼叫"
        if (v == callActionView) {
            // mCallActionState matches the text last set by updateInviteButton, so the action
            // matches what the button shows.
            if (mCallActionState == CALL_STATE_CANCEL) {
                // 点击取消，则进行取消呼叫
                cancelCall();
            }
            else {
                // 点击呼叫按钮，则进行呼叫
                inviteUser();
            }
            return;
        }

        if (v == itemView) {// 点击列表
            // While isConfNotCalling is false, a row tap opens nothing; the same check hides the
            // call button and the more icon.
            if (!ConfMemberUtils2.isConfNotCalling(session)) {
                return;
            }

            ClickReporter.reportSpmClick(sceneHost.getSceneKey(), "tapUser");

            // The options pass the scene key, ask for the profile entry and hand over
            // mAnchorPoint, which on tablets holds the latest touch-down position.
            ConfMemberOperateDialog.showMemberOperateDialogWithOptions(getContext(), sceneHost.getFragmentManager2(),
                session, member, new ConfMemberOperateDialog.OperateDialogOptions()
                    .setSourceName(sceneHost.getSceneKey())
                    .setShowProfile(true)
                    .setAnchor(mAnchorPoint));
        }
    }

    /**
     * 取消呼叫成员
     */
    private void cancelCall() {
        if (member == null) {
            Logger6.log(TAG, "mMember == null ,so doCancelCall return");
            return;
        }

        // sip 或 pstn 用户不支持取消呼叫，给出提示
        if (member.isSipUser() || member.getAgent().isPstnUser()) {
            ToastProvider.getProvider().showToast(AppResources9.string.dt_conf_cancel_not_support_phone_sip);
            Logger6.log(TAG, "doCancelCall return, as member is sip or pstn user, uid is : " + member.getUid());
            return;
        }

        // 点击了“取消”，上报埋点
        ClickReporter.reportSpmClick(sceneHost.getSceneKey(), "Inmeeting_menu_bar_paticipants_cancel_call");

        // The null callback means the result is not observed; the row only repaints when bind runs
        // again, the only caller of refreshUi.
        InternalConfUtils.doCancelCallingMember(session, member, null);
    }

    /**
     * 呼叫参会人
     */
    private void inviteUser() {
        // No SIP/PSTN check here. The "calling" toast is shown right after the request is made,
        // not when it succeeds.
        ClickReporter.reportSpmClick(sceneHost.getSceneKey(), "inviteUser");

        // 请求呼出
        InternalConfUtils.doConfMemberRecall(session, member, null);
        ToastProvider.getProvider().showToastText(getResources().getString(AppResources9.string.conf_txt_status_calling));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration needs the flag and a bound member; detach removes the listener under the
        // same conditions, so the member does not keep holding a detached row.
        if (ConferenceFeatureFlags.isFixLargeConfMemberManager()) {

            if (member != null) {
                member.addStateChangeListener(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (ConferenceFeatureFlags.isFixLargeConfMemberManager()) {
            if (member != null) {
                member.removeStateChangeListener(this);
            }
        }
    }

    /**
     * 绑定数据：会议 / 参会人
     */
    public void bind(IConfSession session, ConfMember member) {
        // Rows may be bound again and again; each call replaces both fields and reruns refreshUi.
        this.session = session;
        this.member = member;
        tagManager.setConfSession(session);
        tagManager.setMember(member);

        // 填充头像、昵称、标签
        refreshUi();
    }

    /**
     * Does nothing until a member is bound. The session must also be non-null, because the mic,
     * button and more-icon logic all call into it.
     */
    private void refreshUi() {
        if (member == null) {
            return;
        }

        // 填充头像、昵称
        UserProfileUtils.loadMcsProfile(member, new Callback3<UserInfo2>() {
            @Override
            public void onSuccess3(UserInfo2 userInfo) {
                // The fields are read when the callback runs; if the row was re-bound meanwhile,
                // the uid check in updateNameAndAvatar drops the old profile.
                MoziMemberListItemView.updateNameAndAvatar(userInfo, member, avatarView, nameView, session);
            }

            @Override
            public void onFailure(CallResult error) {
                DDLog.error(TAG, StringUtils3.concat("updateUi getProfile failed: ", CallResult.toText(error)));
            }
        });

        // 刷新参会人标签
        tagManager.refreshTags();

        // 参会中的成员显示麦克风状态和聊天状态
        if (member.getAttendState() == ConfMember.AttendState.Active) {
            micStatusView.setVisibility(View.VISIBLE);
            // The second argument is !session.isHost2(); in updateMicStatus, true lets a speaking
            // member show the Lottie animation instead of the green glyph.
            micStatusView.updateMicStatus(member, !session.isHost2());
            updateChatState(member.getChatState());
        }
        else {
            // 不显示麦克风状态
            micStatusView.setVisibility(View.GONE);
            // 不显示聊天状态
            updateChatState(ConfMember.ChatState.STATE_NONE);
        }

        if (!member.isSelf()) {
            updateInviteButton();
        }
        else {
            // 注意这里不能隐藏”更多“图标；
            callActionView.setVisibility(View.GONE);
        }

        boolean isAttending = ConfMemberUtils2.isConfNotCalling(session);
        // The more icon uses the same isConfNotCalling condition that gates row taps.
        BottomSheetUtils.setVisible(moreView, isAttending);
    }

    // 更新成员的聊天状态图标
    private void updateChatState(ConfMember.ChatState chatState) {
        // -1 means no icon, so every chat state other than hand-up and leave, STATE_NONE included,
        // hides the icon.
        int stateIconId;
        switch (chatState) {
            case STATE_HAND_UP:
                stateIconId = AppResources9.drawable.icon_hands_up;
                break;
            case STATE_LEAVE:
                stateIconId = AppResources9.drawable.icon_leave;
                break;
            default:
                stateIconId = -1;
                break;
        }

        if (stateIconId == -1) {
            chatStateIcon.setVisibility(View.GONE);
        }
        else {
            chatStateIcon.setVisibility(View.VISIBLE);
            chatStateIcon.setImageResource(stateIconId);
        }
    }

    /**
     * 更新操作按钮：呼叫 / 取消
     */
    private void updateInviteButton() {
        if (!ConfMemberUtils2.isConfNotCalling(session)) {
            callActionView.setVisibility(View.GONE);
            return;
        }

        // 可撤销邀请 --- 显示取消
        if (ConfMemberUtils2.canRevokeInvite(session, member)) {
            // The instanceof guard allows a non-TextView button; in that case only its visibility
            // and mCallActionState change.
            if (callActionView instanceof TextView) {
                ((TextView) callActionView).setText(AppResources9.string.dt_conf_collect_info_confirm_cancel);
            }
            callActionView.setVisibility(View.VISIBLE);
            mCallActionState = CALL_STATE_CANCEL;
        }
        else {// 显示呼叫
            if (callActionView instanceof TextView) {
                ((TextView) callActionView).setText(AppResources9.string.dt_conf_callselect_btn_make_call);
            }
            mCallActionState = CALL_STATE_DIAL;
            updateInviteVisibility();
        }
    }

    /**
     * 根据成员状态更新呼叫按钮的可见性
     */
    private void updateInviteVisibility() {
        boolean showInvite = ConfMemberUtils2.isNotAttending(session, member);
        BottomSheetUtils.setVisible(callActionView, showInvite);
    }

    @Override
    public void onStateChange(ConfMember.StateChangeEvent event) {
    }

    /**
     * 更新头像和昵称
     */
    public static void updateNameAndAvatar(UserInfo2 user, ConfMember member, AvatarImageView avatarView, TextView nameView, IConfSession confSession) {
        if (user == null || member == null) {
            return;
        }

        // 经过异步获取：数据已经不对了
        if (!user.matchesUid(member.getUid())) {
            return;
        }

        String showName;

        // 优先使用会中昵称，没有时使用用户信息中的昵称
        if (!TextUtils.isEmpty(member.getAgent().userNick)) {
            showName = member.getAgent().userNick;
        }
        else {
            showName = user.getNickName();
        }

        if (ConfMemberUtils2.isMcuSipDevice(member)) {
            if (avatarView != null) {
                // MCU SIP devices get a fixed avatar media id drawn with the user's name; if it's
                // not self and the nickname is blank, the name becomes the MCU meeting-place
                // string.
                avatarView.showAvatar(user.getDisplayName(), "@lALPDgQ9zdv_92BYWA");
            }
            // MCU
            if (!member.isSelf() && StringUtils3.isBlank(showName)) {
                showName = StringResolver.getString(AppResources9.string.dt_conf_mcu_meeting_place);
            }
        }
        else {
            if (avatarView != null) {
                avatarView.showAvatar(showName, user.getAvatarMediaId());
            }
        }

        // 自己的昵称后加上“我”的标识
        if (member.isSelf()) {
            showName = StringUtils3.concat(showName, "(", StringResolver.getString(AppResources9.string.conf_txt_me_flag), ")");
        }
        // 昵称与原始昵称不同时，在括号中附上原始昵称
        else if (ConfUtils3.isHostOfSession(confSession, true)) {
            String originNick = member.getAgent().originNick;
            boolean hasDifferentRealNick = !TextUtils.isEmpty(originNick) && !TextUtils.equals(showName, originNick);
            if (hasDifferentRealNick) {
                showName = StringUtils3.concat(showName, "(", originNick, ")");
            }
        }

        if (nameView != null) {
            nameView.setText(showName);
        }
    }
}
