/*
 * The system's record of how the app's last process ended (ApplicationExitInfo): reason with its
 * name, the exit status or signal as sub reason with the system's description, and the process's
 * importance at the end.
 */
package taurus;

public class AppAbortInfo extends AbortInfo {

    private final String reasonDesc;
    private final int subReason;
    private final String subReasonDesc;
    private final int importance;

    public AppAbortInfo(int pid, int reason, String reasonDesc, int subReason, String subReasonDesc, int importance) {
        super(pid, reason);
        this.reasonDesc = reasonDesc;
        this.subReason = subReason;
        this.subReasonDesc = subReasonDesc;
        this.importance = importance;
    }

    public String getReasonDesc() {
        return reasonDesc;
    }

    public int getSubReason() {
        return subReason;
    }

    public String getSubReasonDesc() {
        return subReasonDesc;
    }

    public int getImportance() {
        return importance;
    }

    @Override
    public String toString() {
        return super.toString() + " (" + reasonDesc + "), sub=" + subReason + " (" + subReasonDesc + "), importance=" + importance;
    }
}
