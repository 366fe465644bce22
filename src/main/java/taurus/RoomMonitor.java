/*
 * Measures how long joining a room takes, in milliseconds from markJoinStart to socket connection,
 * to login, and to the join end, and reports them as an owt_join_room statistic event. Each mark
 * is ignored until a start has been recorded. Each value is kept from its first measurement, so
 * repeated calls do not overwrite it.
 */
package taurus;

import owt.base.log.OwtLog;
import owt.base.statistics.McsStatistic;
import owt.base.statistics.StatisticEvent;

public class RoomMonitor extends ElapsedClock {

    private static final String TAG = "RoomMonitor";

    private long joinStartTime;
    /**
     * -1 means not yet measured; a report sent before the socket connects carries -1 here.
     */
    private long socketCost = -1;
    private long loginCost = -1;
    private long joinDuration = -1;

    public RoomMonitor() {

    }

    public void markJoinStart() {
        if (joinStartTime <= 0) {
            joinStartTime = now();
        }
    }

    public void markSocketConnected() {
        if (joinStartTime <= 0) {
            return;
        }
        if (socketCost < 0) {
            socketCost = now() - joinStartTime;
        }
    }

    public void markLoginDone() {
        if (joinStartTime <= 0) {
            return;
        }
        if (loginCost < 0) {
            loginCost = now() - joinStartTime;
            // Login completion also counts as the join end, so a later markJoinEnd finds
            // joinDuration set and does not report a second time.
            joinDuration = loginCost;
            reportJoin();
        }
    }

    public void markJoinEnd() {
        if (joinStartTime <= 0) {
            return;
        }
        if (joinDuration < 0) {
            // Reached only when login never completed, so the report carries loginCost -1.
            joinDuration = now() - joinStartTime;
            reportJoin();
        }
    }

    public void endJoin() {
        markJoinEnd();
    }

    private void reportJoin() {
        OwtLog.i(TAG, "mcs join, socket cost = " + socketCost + ", login cost = " + loginCost + ", duration = " + joinDuration);

        JoinRoomEvent event = new JoinRoomEvent();
        event.socketCost = socketCost;
        event.loginCost = loginCost;
        event.duration = joinDuration;
        McsStatistic.onEvent(event);
    }

    public static class JoinRoomEvent extends StatisticEvent {

        public static final String EVENT_NAME = "owt_join_room";

        public long socketCost;
        public long loginCost;
        public long duration;

        protected JoinRoomEvent() {
            super(EVENT_NAME);
        }
    }
}
