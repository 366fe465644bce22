/*
 * The heartbeat of a running conference session: switched on after the server join and off at
 * teardown, with its period and the status sequence number taken from the server's replies.
 * ConfHeartbeat serves ordinary conferences, LargeConfHeartbeat large ones.
 */
package taurus;

public interface HeartbeatControl {
    void setHeartbeatEnabled(boolean enabled);

    void resetStatusSeqNum(long seqNum);

    void addStatusSeqNum(long seqNum);

    void setHeartbeatPeriod(long period);
}
