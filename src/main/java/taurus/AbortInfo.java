/*
 * How one process of the app ended, as the system recorded it: the process id and the reason.
 */
package taurus;

public class AbortInfo {

    private final int pid;
    private final int reason;

    public AbortInfo(int pid, int reason) {
        this.pid = pid;
        this.reason = reason;
    }

    public int getPid() {
        return pid;
    }

    public int getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "pid=" + pid + ", reason=" + reason;
    }
}
