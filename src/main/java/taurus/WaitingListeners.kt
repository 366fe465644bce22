/*
 * Callback contracts for a waiting screen: an accept or reject choice, and participant updates
 * with an enabled check.
 */
package taurus

interface WaitingListeners {
    interface ConfirmListener {
        fun onAccept()

        fun onReject()
    }

    interface ParticipantListener {
        fun onParticipantChanged(userInfo: UserInfo2, waitTimePair: String?, description: String?, state: Int)

        fun isEnabled(): Boolean
    }
}
