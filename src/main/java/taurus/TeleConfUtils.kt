/*
 * Session checks of the running meeting page: whether the waiting-room enabled tip was already
 * shown in this session (recording it as shown when asked), and whether the session should start
 * casting the screen once it runs (a projection session joined to cast to a meeting room device).
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

object TeleConfUtils {
    private const val KEY_WAITING_ROOM_TIP_SHOWN = "k_waiting_room_tip_shown"

    /**
     * True when the tip was shown before in this session; with markShown the tip counts as shown
     * from now on, so the next call answers true. A null session answers true (nothing to show on).
     */
    @JvmStatic
    fun isShowWaitingRoomTip(session: IConfSession?, markShown: Boolean): Boolean {
        val statistics = session?.statistics ?: return true
        val shown = statistics.get(KEY_WAITING_ROOM_TIP_SHOWN) == "true"
        if (markShown && !shown) {
            statistics.put(KEY_WAITING_ROOM_TIP_SHOWN, "true")
        }
        return shown
    }

    /** A projection session casts its screen as soon as the meeting runs. */
    @JvmStatic
    fun shouldStartWaitingRoom(session: IConfSession?): Boolean {
        return ConfUtils2.isProjectionSession(session)
    }
}
