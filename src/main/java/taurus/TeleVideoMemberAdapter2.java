/*
 * Adapts conference video members, held as CallStatus items, to avatar tiles. The tile whose uid
 * matches pinnedUid gets the main-screen indicator, and the tile matching hostUid gets the
 * projection-screen indicator. Callers change members by uid. addMember appends a new member with
 * an initial state. updateMemberState finds a member's index and maps a
 * TeleVideoMemberObject.State onto its state and end reason. updateMemberFlag sets the connected
 * flag. Changing the pinned or host uid, or a member, goes through notifyListChanged so the tiles
 * redraw. Only addMember and updateMemberFlag are synchronized.
 */
package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.widget.TeleConfVideoViewHolder;

public class TeleVideoMemberAdapter2 extends MemberListAdapter{

    /**
     * Uid shown on the main screen, where 0 means none. setPinnedUid ignores 0, so it never clears
     * this back to 0 once set.
     */
    public long pinnedUid = 0;
    /**
     * Host uid; setHostUid accepts any value, including 0.
     */
    public long hostUid = 0;

    public TeleVideoMemberAdapter2(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public void notifyListChanged() {
        // The single redraw hook that every mutator below calls.
        notifyDataSetChanged();
    }

    public CallStatus getVideoMemberAt(int position) {
        CallStatus member = null;
        // Returns null for a negative or too-large position, a null list, or an item that is not a
        // CallStatus.
        if (position >= 0 && items != null && position < items.size()) {
            Object item = getItem(position);
            if (item instanceof CallStatus) {
                member = (CallStatus) item;
            }
        }
        return member;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeleConfVideoViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(getItemLayout(), null);
            holder = createHolder();
            holder.bindView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TeleConfVideoViewHolder) convertView.getTag();
        }

        CallStatus data = items.get(position);

        if (holder != null) {
            holder.bindItem(data, position);
            // Both indicators are recomputed on every bind, so a recycled tile drops any flag left
            // from its previous member.
            holder.setMainScreenVisible(isPinnedItem(data));
            holder.setProjectionScreenVisible(isHostItem(data));
        }

        return convertView;
    }

    private boolean isHostItem(CallStatus data) {
        // A member without an identity never matches; otherwise this is a plain uid comparison
        // against the current hostUid.
        return data != null && data.userIdentity != null && data.userIdentity.uid == hostUid;
    }

    private boolean isPinnedItem(CallStatus data){
        return data!= null && data.userIdentity != null && data.userIdentity.uid == pinnedUid;
    }

    private TeleConfVideoViewHolder createHolder() {
        return new TeleConfVideoViewHolder(activity);
    }

    private int getItemLayout() {
        return ResourceIds4.LayoutRes.layout_conf_video_avatar;
    }

    public void updateMemberState(long uid, TeleVideoMemberObject.State state) {
        // When indexOfMember returns -1, nothing changes and no refresh happens.
        int position = indexOfMember(uid);
        if (position != -1) {
            applyStateAt(state, position);
            notifyListChanged();
        }
    }

    private void applyStateAt(TeleVideoMemberObject.State state, int position) {
        CallStatus member = getVideoMemberAt(position);
        applyState(state, member);
    }

    /**
     * Every listed state writes an end reason. JOINING also sets state 1. LEAVED, JOINING_FAIL,
     * REJECTED, NO_SUPPORT, BUSY and NO_PERMISSION set state 0. CONNECTED, RUNNING_AUDIO and
     * RUNNING_CALL leave the state untouched. An unlisted state stores -1, and a null state throws
     * NullPointerException at the switch.
     */
    private void applyState(TeleVideoMemberObject.State state, CallStatus member) {
        if (member != null) {
            int endReason = -1;
            switch (state) {
                case USER_STATE_JOINING:
                    endReason = 1;
                    member.setState(1);
                    break;

                case USER_STATE_CONNECTED:
                    endReason = 2;
                    break;

                case USER_STATE_LEAVED:
                    endReason = 200;
                    member.setState(0);
                    break;

                case USER_STATE_RUNNING_AUDIO:
                    endReason = 201;
                    break;

                case USER_STATE_RUNNING_CALL:
                    endReason = 202;
                    break;

                case USER_STATE_JOINING_FAIL:
                    endReason = 203;
                    member.setState(0);
                    break;

                case USER_STATE_REJECTED:
                    endReason = 106;
                    member.setState(0);
                    break;

                case USER_STATE_NO_SUPPORT:
                    endReason = 204;
                    member.setState(0);
                    break;

                case USER_STATE_BUSY:
                    endReason = 205;
                    member.setState(0);
                    break;
                case USER_STATE_NO_PERMISSION:
                    endReason = 109;
                    member.setState(0);
                    break;
            }
            member.setEndReason(endReason);
        }
    }

    /**
     * Linear scan that returns the first member whose identity uid matches, or null if none does.
     */
    public CallStatus findMemberByUid(long uid) {
        if(items != null && !items.isEmpty()){
            for(CallStatus member : items){
                if(member!= null && member.userIdentity != null && member.userIdentity.uid == uid){
                    return member;
                }
            }
        }
        return null;
    }

    public void setPinnedUid(long uid){
        // An unchanged uid or 0 is ignored without a refresh.
        if(pinnedUid != uid){
            if(uid != 0){
                pinnedUid = uid;
                notifyListChanged();
            }
        }
    }

    public void setHostUid(long uid){
        if(hostUid != uid){
            hostUid  = uid;
            notifyListChanged();
        }
    }

    /**
     * Stops at the first matching member. With needNotify false, the flag is stored but the tiles
     * do not redraw until a later refresh.
     */
    public synchronized void updateMemberFlag(long uid, boolean connected, boolean needNotify) {
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                CallStatus member = items.get(i);
                if (member != null && member.userIdentity != null && uid == member.userIdentity.uid) {
                    member.setConnected(connected);
                    if (needNotify) {
                        notifyListChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Requires a non-null identity with a non-zero uid and a non-null items list. The state is
     * applied before the member is added, and scroll only decides whether the list refreshes right
     * away.
     */
    public synchronized void addMember(UserIdentityObject userIdentity, boolean scroll, TeleVideoMemberObject.State state) {
        if (userIdentity != null && userIdentity.uid != 0 && items != null) {
            CallStatus member = new CallStatus();
            member.userIdentity = userIdentity;
            applyState(state, member);
            items.add(member);
            if (scroll) {
                notifyListChanged();
            }
        }
    }
}
