/*
 * Keeps a second, lighter record of the current conference: its status, caller and conf ids, a
 * token, the conversation id, and the Activity showing it. getInstance lazily creates one shared
 * instance, though the public constructor also allows others. isRunning needs the ongoing status
 * plus a conf id and either a caller id or a token. reset clears the ids and token and finishes
 * the tracked Activity.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

public class ConferenceState {
    private static final String TAG = ConferenceState.class.getSimpleName();

    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    private static volatile ConferenceState instance;

    public static ConferenceState getInstance() {
        if (instance == null) {
            synchronized (ConferenceState.class) {
                if (instance == null) {
                    instance = new ConferenceState();
                }
            }
        }
        return instance;
    }

    private volatile int status;
    private Long callerId = -1L;
    private Long confId = -1L;
    private String confToken;
    private String conversationId;
    /** The signed-in user and the called number of the phone call on the waiting page. */
    private long selfUid = -1L;
    private String userMobile;

    private Activity activity;
    private boolean active = false;

    public void reset() {
        // reset leaves conversationId and the active flag unchanged; only the ids, the token, the
        // status and the Activity are cleared.
        callerId = confId = -1L;
        confToken = null;
        selfUid = -1L;
        userMobile = null;
        status = ConferenceConstants.STATUS_TERMINATED;
        // Finishing the Activity and dropping its reference means a reset also closes the screen
        // tied to the old conference.
        if (activity != null) {
            activity.finish();
            activity = null;
        }
    }

    public void setStatus(int status) {
        // Writing the same status again skips the debug log and the assignment.
        if (this.status == status) {
            return;
        }
        Logger2.debug(TAG, "status : " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setCallerId(Long value) {
        // A null value is ignored, so the current caller id cannot be cleared this way; only reset
        // puts it back to -1.
        if (value == null) {
            return;
        }
        callerId = value;
    }

    public long getCallerId() {
        return callerId != null ? callerId : -1;
    }

    public void setConfToken(String value) {
        confToken = value;
    }

    public String getConfToken() {
        return confToken;
    }

    public void setConfId(Long value) {
        if (value == null) {
            return;
        }
        confId = value;
    }

    public long getConfId() {
        return confId != null ? confId : -1L;
    }

    public void setConversationId(String value) {
        // Empty or null values are ignored, so the conversation id, once set, can only be replaced
        // and is never cleared.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        conversationId = value;
    }

    public String getConversationId() {
        return conversationId;
    }

    public boolean isRunning() {
        return status == ConferenceConstants.STATUS_ONGOING && hasValidConf();
    }

    public void setSelfUid(long uid) {
        selfUid = uid;
    }

    public void setUserMobile(String mobile) {
        userMobile = mobile;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    // a conference id is required, plus either a caller id or a token
    private boolean hasValidConf() {
        // Example: confId 10, callerId -1 and token "t" is valid; confId 10, callerId -1 and no
        // token is not; confId 0 is never valid.
        return null != confId && confId > 0
                && ((null != callerId && callerId > 0)
                || !TextUtils.isEmpty(confToken));
    }

    public ConferenceState() {
        reset();
    }
}
