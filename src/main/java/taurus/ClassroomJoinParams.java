/*
 * What a join hands to the classroom module (ClassroomManager): the conference to join, who
 * invited, the members already in it, its extension info and title, and the entry options.
 */
package taurus;

import java.util.List;

public class ClassroomJoinParams {
    private String confId;
    private String callerId;
    private List<Long> activeConfMembers;
    private String extInfo;
    private String confTitle;
    private boolean closeMic;
    private boolean closeCamera;
    private boolean needPreJoin;

    public String getConfId() { return confId; }
    public void setConfId(String confId) { this.confId = confId; }
    public String getCallerId() { return callerId; }
    public void setCallerId(String callerId) { this.callerId = callerId; }
    public List<Long> getActiveConfMembers() { return activeConfMembers; }
    public void setActiveConfMembers(List<Long> members) { this.activeConfMembers = members; }
    public String getExtInfo() { return extInfo; }
    public void setExtInfo(String extInfo) { this.extInfo = extInfo; }
    public String getConfTitle() { return confTitle; }
    public void setConfTitle(String confTitle) { this.confTitle = confTitle; }
    public boolean isCloseMic() { return closeMic; }
    public void setCloseMic(boolean closeMic) { this.closeMic = closeMic; }
    public boolean isCloseCamera() { return closeCamera; }
    public void setCloseCamera(boolean closeCamera) { this.closeCamera = closeCamera; }
    public boolean isNeedPreJoin() { return needPreJoin; }
    public void setNeedPreJoin(boolean needPreJoin) { this.needPreJoin = needPreJoin; }
}
