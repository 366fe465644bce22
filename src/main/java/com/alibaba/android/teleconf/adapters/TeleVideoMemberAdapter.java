/*
 * Shows video conference participants in a RecyclerView with two row kinds: an owner row that
 * shows only status, and a member row that adds a delete button and a control button for mute,
 * unmute or recall. Each row's view type is the ordinal of its member's show type.
 * createItemViewHolder inflates the matching layout, and bindItemViewHolder fills it from the
 * member's state. Two flags set from outside, canManageMembers and videoMode, change which buttons
 * and texts appear, and they are read only when a row is bound. Member button clicks reach the
 * shared listener with the row position and the action chosen when the row was bound.
 */
package com.alibaba.android.teleconf.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.presenters.conf.ConfContract;

import taurus.ContactUtils;
import taurus.R;
import taurus.StringUtils2;
import taurus.VideoConfStateHolder;

import java.util.ArrayList;
import java.util.List;

public class TeleVideoMemberAdapter extends BaseRecyclerViewAdapter {
    /**
     * When false, members in the conference get neither button, and members outside it keep only
     * the recall control button.
     */
    private boolean canManageMembers;
    /**
     * Passed to getStringByState, so the state text shown for members outside the conference
     * depends on it.
     */
    private boolean videoMode = false;

    public TeleVideoMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates extends BaseViewHolder, so the cast holds for its own
        // holders.
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Only rows bound after this call see the new value; nothing is refreshed here.
     */
    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position, an empty list or a missing entry or member all fall back to
        // DefaultType, which createItemViewHolder renders as a member row.
        if (position < 0 || items == null || items.isEmpty() || position >= items.size()) {
            return TeleVideoMemberObject.ShowType.DefaultType.ordinal();
        }
        TeleVideoUserWindowObject object = (TeleVideoUserWindowObject) items.get(position);
        if (object == null || object.member == null) {
            return TeleVideoMemberObject.ShowType.DefaultType.ordinal();
        } else {
            // The ordinal must match a branch in createItemViewHolder, because only DefaultType
            // and OwnerType produce a holder.
            return object.member.getType().ordinal();
        }
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two handled below.
        BaseViewHolder holder = null;
        if (viewType == TeleVideoMemberObject.ShowType.DefaultType.ordinal()) {
            View memberView = LayoutInflater.from(context).inflate(getMemberLayoutId(), parent, false);
            // The whole row uses the adapter as its click listener, while the member holder's own
            // buttons report through the listener passed to it next.
            memberView.setOnClickListener(this);
            holder = new MemberViewHolder(memberView);
            ((MemberViewHolder) holder).setListener(listener);

        } else if (viewType == TeleVideoMemberObject.ShowType.OwnerType.ordinal()) {
            View ownerView = LayoutInflater.from(context).inflate(getOwnerLayoutId(), parent, false);
            ownerView.setOnClickListener(this);
            holder = new OwnerViewHolder(ownerView);

        }
        return holder;
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        // position is not range-checked here; items.get runs before the null checks below.
        TeleVideoUserWindowObject object = (TeleVideoUserWindowObject) items.get(position);
        if (holder == null || object == null || object.member == null) {
            return;
        }
        // The row view, which has the adapter as its click listener, carries its current position
        // in its tag.
        holder.itemView.setTag(position);
        UserIdentityObject user = object.member.getUser();
        if (user == null) {
            return;
        }

        boolean showBottomLine = true;
        // An empty or null alias falls back to the nick, so a member with no alias and nick set
        // shows the nick.
        String nickName = TextUtils.isEmpty(user.alias) ? user.nick : user.alias;
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            memberViewHolder.avatarView.showAvatar(nickName, user.mediaId);
            memberViewHolder.titleView.setText(nickName);
            memberViewHolder.deleteButton.setText(R.string.conf_txt_delete_member);
            ConfContract.ConfAction action = null;
            // Members already in the conference get mute controls; members outside it get a recall
            // control.
            if (object.member.isInConf()) {
                if (canManageMembers) {
                    VideoConfRoomInfoObject roomInfo = VideoConfStateHolder.getInstance().getRoomInfo();
                    // With biz type 1, the member whose uid as a string equals the room's biz ext
                    // info gets no delete button; e.g. uid 42 and ext info "42" hides delete.
                    if (roomInfo != null && roomInfo.getBizType() == 1 && String.valueOf(user.uid).equals(roomInfo.getBizExtInfo())) {
                        memberViewHolder.deleteButton.setVisibility(View.GONE);
                    } else {
                        memberViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    }
                    memberViewHolder.controlButton.setVisibility(View.VISIBLE);
                } else {
                    memberViewHolder.deleteButton.setVisibility(View.GONE);
                    memberViewHolder.controlButton.setVisibility(View.GONE);
                }
                memberViewHolder.statusView.setVisibility(View.GONE);
                memberViewHolder.subTitleView.setVisibility(View.VISIBLE);
                // Sub title priority is video, then audio, then call, then the member's own state
                // description. With none of these the sub title is hidden.
                if (object.member.isVideoRunning()) {
                    memberViewHolder.subTitleView.setText(R.string.and_conf_txt_video_running_in_conf);
                } else if (object.member.isAudioRunning()) {
                    memberViewHolder.subTitleView.setText(R.string.conf_txt_video_audio_in_conf);
                } else if (object.member.isCallRunning()) {
                    memberViewHolder.subTitleView.setText(R.string.conf_txt_video_call_in_conf);
                } else {
                    String stateDes = object.member.getUserStateDes();
                    if (!TextUtils.isEmpty(stateDes)) {
                        memberViewHolder.subTitleView.setText(stateDes);
                    } else {
                        memberViewHolder.subTitleView.setVisibility(View.GONE);
                    }
                }
                // A muted member shows the mute flag and a filled button that unmutes; an unmuted
                // member gets an outlined button that mutes. Either way the action is handed to
                // bindActions below.
                if (object.member.isMicMuted()) {
                    memberViewHolder.muteFlagView.setVisibility(View.VISIBLE);
                    memberViewHolder.controlButton.setTextColor(context.getResources().getColor(R.color.pure_white));
                    memberViewHolder.controlButton.setBackgroundResource(R.drawable.conf_btn_bg_blue);
                    memberViewHolder.controlButton.setText(R.string.conf_txt_voip_close_slience);
                    memberViewHolder.controlButton.setEnabled(true);
                    action = ConfContract.ConfAction.ACTION_UNMUTE_MEM;
                } else {
                    memberViewHolder.muteFlagView.setVisibility(View.GONE);
                    memberViewHolder.controlButton.setTextColor(context.getResources().getColorStateList(R.color.txt_color_blue_bg_selector));
                    memberViewHolder.controlButton.setBackgroundResource(R.drawable.conf_btn_blue_stroke_bg);
                    memberViewHolder.controlButton.setText(R.string.conf_txt_voip_slience);
                    memberViewHolder.controlButton.setEnabled(true);
                    action = ConfContract.ConfAction.ACTION_MUTE_MEM;
                }
            } else {
                // Outside the conference the control button stays visible even without manage
                // rights, because recall does not depend on them.
                if (canManageMembers) {
                    VideoConfRoomInfoObject roomInfo = VideoConfStateHolder.getInstance().getRoomInfo();
                    if (roomInfo != null && roomInfo.getBizType() == 1 && String.valueOf(user.uid).equals(roomInfo.getBizExtInfo())) {
                        memberViewHolder.deleteButton.setVisibility(View.GONE);
                    } else {
                        memberViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    }
                    memberViewHolder.controlButton.setVisibility(View.VISIBLE);
                } else {
                    memberViewHolder.deleteButton.setVisibility(View.GONE);
                    memberViewHolder.controlButton.setVisibility(View.VISIBLE);
                }
                memberViewHolder.muteFlagView.setVisibility(View.GONE);
                TeleVideoMemberObject.State userState = object.member.getUserState();
                // An empty state string hides both the status indicator and the sub title.
                String stateStr = TeleVideoMemberObject.getStringByState(userState, videoMode);
                if (!TextUtils.isEmpty(stateStr)) {
                    memberViewHolder.statusView.setVisibility(View.VISIBLE);
                    memberViewHolder.subTitleView.setVisibility(View.VISIBLE);
                    memberViewHolder.subTitleView.setText(StringUtils2.normalize(stateStr));
                } else {
                    memberViewHolder.statusView.setVisibility(View.GONE);
                    memberViewHolder.subTitleView.setVisibility(View.GONE);
                }
                memberViewHolder.controlButton.setBackgroundResource(R.drawable.conf_btn_blue_stroke_bg);
                memberViewHolder.controlButton.setTextColor(context.getResources().getColorStateList(R.color.txt_color_blue_bg_selector));
                memberViewHolder.controlButton.setText(R.string.and_conf_video_conference_recall_txt);
                // When recall is not allowed the button is disabled and action stays null. A
                // joining member shows its state text on the button in place of the recall label.
                if (object.member.isCanRecall()) {
                    memberViewHolder.controlButton.setEnabled(true);
                    action = ConfContract.ConfAction.ACTION_RECALL_MEM;
                } else {
                    memberViewHolder.controlButton.setEnabled(false);
                    if (userState == TeleVideoMemberObject.State.USER_STATE_JOINING) {
                        memberViewHolder.controlButton.setText(stateStr);
                    }
                }

            }
            // Only the last row hides its bottom line; e.g. with 5 items, the row at position 4
            // has none.
            showBottomLine = (position != items.size() - 1);
            memberViewHolder.bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
            // Must run on every bind because holders are recycled; it replaces the action left
            // from the previous row.
            memberViewHolder.bindActions(action);

        } else if (holder instanceof OwnerViewHolder) {
            OwnerViewHolder ownerViewHolder = (OwnerViewHolder) holder;
            ownerViewHolder.avatarView.showAvatar(nickName, user.mediaId);
            // The current user's own row shows the me label instead of the name, while the avatar
            // above still uses the real name.
            if (user.uid == ContactUtils.getCurrentUid2()) {
                nickName = context.getString(R.string.conf_txt_me_flag);
            }
            ownerViewHolder.titleView.setText(nickName);
            if (object.member.isMicMuted()) {
                ownerViewHolder.muteFlagView.setVisibility(View.VISIBLE);
            } else {
                ownerViewHolder.muteFlagView.setVisibility(View.GONE);
            }
            // Same sub title order as member rows, but owner rows never get buttons.
            if (object.member.isInConf()) {
                ownerViewHolder.statusView.setVisibility(View.GONE);
                ownerViewHolder.subTitleView.setVisibility(View.VISIBLE);
                if (object.member.isVideoRunning()) {
                    ownerViewHolder.subTitleView.setText(R.string.and_conf_txt_video_running_in_conf);
                } else if (object.member.isAudioRunning()) {
                    ownerViewHolder.subTitleView.setText(R.string.conf_txt_video_audio_in_conf);
                } else if (object.member.isCallRunning()) {
                    ownerViewHolder.subTitleView.setText(R.string.conf_txt_video_call_in_conf);
                } else {
                    String stateDes = object.member.getUserStateDes();
                    if (!TextUtils.isEmpty(stateDes)) {
                        ownerViewHolder.subTitleView.setText(stateDes);
                    } else {
                        ownerViewHolder.subTitleView.setVisibility(View.GONE);
                    }
                }

            } else {
                TeleVideoMemberObject.State userState = object.member.getUserState();
                String stateStr = TeleVideoMemberObject.getStringByState(userState, videoMode);
                if (!TextUtils.isEmpty(stateStr)) {
                    ownerViewHolder.statusView.setVisibility(View.VISIBLE);
                    ownerViewHolder.subTitleView.setVisibility(View.VISIBLE);
                    ownerViewHolder.subTitleView.setText(StringUtils2.normalize(stateStr));
                } else {
                    ownerViewHolder.statusView.setVisibility(View.GONE);
                    ownerViewHolder.subTitleView.setVisibility(View.GONE);
                }
            }
            showBottomLine = (position != items.size() - 1);
            ownerViewHolder.bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);


            // Owner rows in USER_STATE_RUNNING_HOLD are hidden and collapsed to zero height.
            TeleVideoMemberObject.State hiddenUserState = object.member.getUserState();
            if (hiddenUserState == TeleVideoMemberObject.State.USER_STATE_RUNNING_HOLD) {
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.getLayoutParams().height = 0;
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.getLayoutParams().height = ownerViewHolder.defaultHeight;
            }
        }
    }

    /**
     * Read only at bind time, so rows must be rebound to reflect a change.
     */
    public void setCanManageMembers(boolean canManageMembers) {
        this.canManageMembers = canManageMembers;
    }

    /** Shows the given member windows, one row each, and redraws every row. */
    public void setWindows(List<TeleVideoUserWindowObject> windows) {
        setItems(windows);
    }

    /**
     * Takes the given member windows without a redraw: the caller then notifies the rows that
     * changed (inserted, removed or moved).
     */
    public void updateWindows(List<TeleVideoUserWindowObject> windows) {
        reset();
        if (windows != null) {
            items.addAll(windows);
        }
    }

    /** Drops every row; the next setWindows or updateWindows fills the list again. */
    public void reset() {
        items = new ArrayList<>();
        dataList = items;
        mInfoList = items;
    }

    /**
     * Holds the member row views and routes its two buttons to the listener, together with the
     * holder's current adapter position.
     */
    static class MemberViewHolder extends BaseViewHolder implements View.OnClickListener {
        AvatarImageView avatarView;
        TextView statusView;
        View muteFlagView;
        TextView titleView;
        TextView subTitleView;
        TextView controlButton;
        TextView deleteButton;
        View bottomLine;

        private ItemActionListener listener;
        /**
         * Set by bindActions; null when the member cannot be recalled.
         */
        private ConfContract.ConfAction action;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_user_avatar);
            statusView = itemView.findViewById(R.id.item_user_status);
            muteFlagView = itemView.findViewById(R.id.item_user_mute_flag);
            titleView = itemView.findViewById(R.id.item_title);
            subTitleView = itemView.findViewById(R.id.item_sub_title);
            deleteButton = itemView.findViewById(R.id.item_delete);
            controlButton = itemView.findViewById(R.id.item_control);
            bottomLine = itemView.findViewById(R.id.item_bottom_line);
        }

        public void setListener(ItemActionListener listener) {
            this.listener = listener;
        }

        /**
         * onClick reports the holder's current adapter position, so it names the row it now shows
         * rather than an earlier one.
         */
        public void bindActions(ConfContract.ConfAction action) {
            controlButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // Without a listener, button clicks are dropped.
            if (this.listener == null) {
                return;
            }
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int id = v.getId();
            if (id == R.id.item_delete) {
                // Delete always reports ACTION_KICK_MEM, while the control button reports whatever
                // action was bound last.
                this.listener.onAction(v, position, ConfContract.ConfAction.ACTION_KICK_MEM);
            } else if (id == R.id.item_control) {
                this.listener.onAction(v, position, action);
            }
        }
    }

    /**
     * Owner rows have no buttons, so this holder has no listener or action.
     */
    static class OwnerViewHolder extends BaseViewHolder {
        AvatarImageView avatarView;
        TextView statusView;
        View muteFlagView;
        TextView titleView;
        TextView subTitleView;
        View bottomLine;
        int defaultHeight;

        public OwnerViewHolder(View itemView) {
            super(itemView);
            defaultHeight = itemView.getLayoutParams().height;
            avatarView = itemView.findViewById(R.id.item_user_avatar);
            statusView = itemView.findViewById(R.id.item_user_status);
            muteFlagView = itemView.findViewById(R.id.item_user_mute_flag);
            titleView = itemView.findViewById(R.id.item_title);
            subTitleView = itemView.findViewById(R.id.item_sub_title);
            bottomLine = itemView.findViewById(R.id.item_bottom_line);
        }
    }

    /**
     * Member and owner rows use separate layouts, but both holders look up the same view ids in
     * them.
     */
    private int getMemberLayoutId() {
        return R.layout.layout_conf_video_member_list_item;
    }

    private int getOwnerLayoutId() {
        return R.layout.layout_conf_video_member_list_head_item;
    }
}
