/*
 * Holds one subscribe stream monitor, one publish stream monitor and one room monitor, created
 * with the container and never replaced, so all callers share the same instances.
 */
package taurus;

public class MonitorContainer {

    private StreamMonitor subscribeMonitor = new StreamMonitor(false);
    private StreamMonitor publishMonitor = new StreamMonitor(true);
    private RoomMonitor roomMonitor = new RoomMonitor();

    public MonitorContainer() {

    }

    public StreamMonitor getSubscribeMonitor() {
        return this.subscribeMonitor;
    }

    public StreamMonitor getPublishMonitor() {
        return this.publishMonitor;
    }

    public RoomMonitor getRoomMonitor() {
        return roomMonitor;
    }
}
