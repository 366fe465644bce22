/*
 * What a create hands to the classroom module (ClassroomManager): the conversation it starts
 * from, the callees, extension info, title, media preset, room and the shared media file.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;

import java.util.List;

public class CreateConfParams {
    private String fromCid;
    private List<Long> calleeList;
    private String extInfo;
    private String confTitle;
    private ConfPreset confPreset;
    private ConfRoomObject room;
    private String mediaId;
    private String mediaFileType;

    public String getFromCid() { return fromCid; }
    public void setFromCid(String fromCid) { this.fromCid = fromCid; }
    public List<Long> getCalleeList() { return calleeList; }
    public void setCalleeList(List<Long> calleeList) { this.calleeList = calleeList; }
    public String getExtInfo() { return extInfo; }
    public void setExtInfo(String extInfo) { this.extInfo = extInfo; }
    public String getConfTitle() { return confTitle; }
    public void setConfTitle(String confTitle) { this.confTitle = confTitle; }
    public ConfPreset getConfPreset() { return confPreset; }
    public void setConfPreset(ConfPreset confPreset) { this.confPreset = confPreset; }
    public ConfRoomObject getRoom() { return room; }
    public void setRoom(ConfRoomObject room) { this.room = room; }
    public String getMediaId() { return mediaId; }
    public void setMediaId(String mediaId) { this.mediaId = mediaId; }
    public String getMediaFileType() { return mediaFileType; }
    public void setMediaFileType(String mediaFileType) { this.mediaFileType = mediaFileType; }
}
