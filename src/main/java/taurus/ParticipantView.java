/*
 * Binds a conference member item view and keeps the CallStatus of the current user only. The
 * updaters compare the given uid with the current user id from ConferenceManager. They ignore
 * other users, write matching changes into the CallStatus, and, if asked, post a refresh of the
 * view holder to the main thread. State and end-reason updates also need the identity stored by
 * setUserIdentity, so setUserIdentity must run first for them to take effect.
 */
package taurus;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.activities.TeleConfRunningActivity;
import com.alibaba.android.teleconf.widget.TeleConfViewHolder;

public class ParticipantView {

    /**
     * Handler taken when the object is built; every UI refresh is posted through it.
     */
    private Handler mainHandler = MainThreadHandler3.getHandler();

    private TeleConfRunningActivity activity;
    private TeleConfViewHolder viewHolder;
    private TextView nameView;
    private TextView nameAppendView;
    private ImageView connectedIcon;

    /**
     * Created in the constructor and kept for the life of this object; all updaters write into
     * this one instance.
     */
    private CallStatus callStatus;

    public ParticipantView(TeleConfRunningActivity activity, View itemView) {
        this.activity = activity;
        this.viewHolder = new TeleConfViewHolder(this.activity);
        // Lets the view holder attach to the item view, which is the view later refreshed by
        // updateMember.
        this.viewHolder.bindView(itemView);

        this.nameView = (TextView) itemView.findViewById(R.id.text_user_name);
        // The name, name-append and connected-icon views all start hidden.
        this.nameView.setVisibility(View.GONE);

        this.nameAppendView = (TextView) itemView.findViewById(R.id.text_user_name_append);
        this.nameAppendView.setVisibility(View.GONE);

        this.connectedIcon = (ImageView) itemView.findViewById(R.id.image_connected);
        this.connectedIcon.setVisibility(View.GONE);

        callStatus = new CallStatus();
    }

    public void updateUserState(long uid, int newStatus, boolean updateUi) {
        // Zero and negative ids are ignored.
        if (uid <= 0) {
            return;
        }
        long currentUid = ConferenceManager.getInstance().getCurrentUserId();
        // Applies only if the uid is the current user and the stored identity has the same uid.
        // Before setUserIdentity has stored an identity, the call does nothing.
        if (uid == currentUid && callStatus.userIdentity != null && callStatus.userIdentity.uid == uid) {
            callStatus.setState(newStatus);
            if (updateUi) {
                // The refresh is posted, not run inline, so this method may be called off the main
                // thread. The refresh reads callStatus when it runs, not when it was posted.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.bindItem(callStatus, -1);
                    }
                });
            }
        }
    }

    public void updateEndReason(long uid, int endReason, boolean updateUi) {
        if (uid <= 0) {
            return;
        }
        long currentUid = ConferenceManager.getInstance().getCurrentUserId();
        if (uid == currentUid && callStatus.userIdentity != null && callStatus.userIdentity.uid == uid) {
            callStatus.setEndReason(endReason);
            if (updateUi) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.bindItem(callStatus, -1);
                    }
                });
            }
        }
    }

    public void setUserIdentity(UserIdentityObject userIdentity, int newStatus, boolean updateUi) {
        if (userIdentity == null) {
            return;
        }
        long currentUid = ConferenceManager.getInstance().getCurrentUserId();
        // Identities of other users are dropped; only the current user's identity is stored,
        // together with its state.
        if (userIdentity.uid == currentUid) {
            this.callStatus.userIdentity = userIdentity;
            callStatus.setState(newStatus);
            if (updateUi) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.bindItem(callStatus, -1);
                    }
                });
            }
        }
    }

    public void updateMuted(long uid, boolean isMuted, boolean updateUi) {
        long currentUid = ConferenceManager.getInstance().getCurrentUserId();
        // Unlike the state updaters, mute needs no stored identity, only a uid equal to the
        // current user id.
        if (uid == currentUid && callStatus != null) {
            callStatus.setMuted(isMuted);
            if (updateUi) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.bindItem(callStatus, -1);
                    }
                });
            }
        }
    }

    public boolean isUserMuted(long uid) {
        if (callStatus != null) {
            long currentUid = ConferenceManager.getInstance().getCurrentUserId();
            // For any other uid the answer is false, whatever is stored.
            if (uid == currentUid) {
                return callStatus.isMuted();
            }
        }
        return false;
    }

    public void updateScreenSharing(long uid, boolean isSharing, boolean updateUI) {
        long currentUid = ConferenceManager.getInstance().getCurrentUserId();
        // Same rule as updateMuted: a matching uid is enough, with no identity needed.
        if (uid == currentUid && callStatus != null) {
            callStatus.setScreenSharing(isSharing);
            if (updateUI) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.bindItem(callStatus, -1);
                    }
                });
            }
        }
    }

    public boolean isUserScreenSharing(long uid) {
        if (callStatus != null) {
            long currentUid = ConferenceManager.getInstance().getCurrentUserId();
            if (uid == currentUid) {
                return callStatus.isScreenSharing();
            }
        }
        return false;
    }

    /**
     * Returns null until setUserIdentity has stored an identity.
     */
    public String getUserDisplayName() {
        if (callStatus != null && callStatus.userIdentity != null) {
            return callStatus.userIdentity.displayName;
        }
        return null;
    }

    /**
     * Returns STATE_NONE (-1) until a state has been set.
     */
    public int getUserState() {
        if (callStatus != null) {
            return callStatus.getState();
        }
        return CallStatus.STATE_NONE;
    }

    /**
     * Compares with the stored identity, not with ConferenceManager's current user id.
     */
    public boolean isCurrentUser(long uid) {
        return callStatus != null && callStatus.userIdentity != null
                && callStatus.userIdentity.uid == uid;
    }

    public CallStatus getCallStatus() {
        return callStatus;
    }
}
