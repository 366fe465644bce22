/*
 * Wraps a MoziConfInfoModel, fixed at construction, together with the conference id, room id,
 * engine type, invite code, start time and a started flag. The setters for room id, conference id,
 * start time and invite code return this so they can be chained, while setStarted returns nothing.
 * engineType defaults to Mcs and started to false. confId and roomId are also public fields, so
 * direct access and the getters read the same value.
 */
package taurus;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;

public class ConfInfoWrapper {

    public String confId;

    public String roomId;

    public EngineType engineType = EngineType.Mcs;

    private String inviteCode;

    private long startTime;

    private boolean started = false;

    private MoziConfInfoModel confInfo;

    public ConfInfoWrapper(MoziConfInfoModel confInfo) {
        this.confInfo = confInfo;
    }

    public MoziConfInfoModel getConfInfo() {
        return confInfo;
    }

    public ConfInfoWrapper setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public String getRoomId() {
        return roomId;
    }

    public ConfInfoWrapper setConfId(String confId) {
        this.confId = confId;
        return this;
    }

    public String getConfId() {
        return confId;
    }

    public long getStartTime() {
        return startTime;
    }

    public ConfInfoWrapper setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public ConfInfoWrapper setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        return this;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }
}
