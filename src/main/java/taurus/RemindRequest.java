/*
 * A reminder to put in the calendar (DingInterface createCalendarDirectly): its start and end
 * time, text, creator, receivers and copied users.
 */
package taurus;

import java.io.Serializable;
import java.util.List;

public class RemindRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public long startTime;
    public long endTime;
    public String content;
    public long creatorUid;
    public List<Long> receiverUids;
    public List<Long> ccUids;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatorUid(long creatorUid) {
        this.creatorUid = creatorUid;
    }

    public void setReceiverUids(List<Long> receiverUids) {
        this.receiverUids = receiverUids;
    }

    public void setCcUids(List<Long> ccUids) {
        this.ccUids = ccUids;
    }
}
