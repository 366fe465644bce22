/*
 * Offers process-wide helpers around the conference held by ConferenceManager: ending it, and
 * checking ownership, management rights and whether it is running. The instance itself holds no
 * state, and the static checks read ConferenceManager, ContactUtils and feature flags on every
 * call.
 */
package taurus;

import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;

/**
 * Conference manager helper.
 *
 */
public class ConferenceManager2 {

    private static final String TAG = ConferenceManager2.class.getSimpleName();
    /**
     * The volatile field, together with the second null check inside the lock, ensures only one
     * instance is created and that other threads see it fully constructed.
     */
    private static volatile ConferenceManager2 instance;

    public static ConferenceManager2 getInstance() {
        if (instance == null) {
            synchronized (ConferenceManager2.class) {
                if (instance == null) {
                    instance = new ConferenceManager2();
                }
            }
        }
        return instance;
    }

    private ConferenceManager2() {

    }

    /**
     * Logs that the pull conference API is offline.
     */
    public void handlePullConfOffline(long from) {
        if (from <= 0) {
            return;
        }
        Logger3.log("tele_conf", TAG, "pull conf api has been offline");
    }

    /**
     * End the conference
     */
    public void endConference() {
        // The end state is set before reset2 runs, and the floating conference window is hidden
        // last.
        ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
        ConferenceManager.getInstance().reset2();
        ConfFloatingManager.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_CONF);
    }

    /**
     * Whether the current user is the caller of the conference.
     * @return Is the conference callerId
     */
    public static boolean isConferenceOwner() {
        ConferenceObject conference = ConferenceManager.getInstance().toConferenceObject();
        // A null conference or null callerId means the user is not the owner; otherwise callerId
        // must equal the current uid.
        return conference != null &&
                conference.callerId != null &&
                conference.callerId.longValue() == ContactUtils.getCurrentUid2();
    }

    /**
     * Whether the current user can manage the conference.
     *
     * @return true: me can manage conference
     */
    public static boolean canAddMembers() {
        // Users who are not the owner may also manage the conference whenever isAddMemberLimitOpt
        // is on.
        return isConferenceOwner() || ConferenceFeatureFlags.isAddMemberLimitOpt();
    }

    /**
     * Is conference running flag
     *
     * @return true: in a conference and the feature is enabled
     */
    public static boolean useContactPicker() {
        // Returns true only when a conference is in progress and the add-member-from-contact flag
        // is on.
        return ConferenceManager.getInstance().isInConference() && ConferenceFeatureFlags.isTeleConfAddMemberFromContact();
    }

    /** The host of a phone conference is its caller. */
    public static boolean isCurrentUserHost() {
        return isConferenceOwner();
    }

    /** The add-member tail of the member list is shown to those who may add members. */
    public static boolean isAddMemberGuideEnabled() {
        return canAddMembers();
    }
}
