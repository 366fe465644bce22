/*
 * What the server answers when a conference room is created (or a call is set up for one): the ids
 * of the room, the media access info to join it with, the charge shown to the caller and the room's
 * modes. The session keeps it as the conference's join info (ConfInfo.setJoinInfo).
 */
package taurus;

import com.alibaba.android.mozisdk.EngineType;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziSoundModel;

public class ConfCreateResult {
    public String conferenceId;
    public String confId;
    public String uuid;
    public String joinUrl;
    /** Media server access (token, server url) to join the room with; null when none came back. */
    public ClientInfo accessInfo;
    public ClientInfo clientInfo;
    /** Access info of a peer-to-peer room (rtcMode "p2p"). */
    public EmptyMarker p2pInfo;
    public String subject;
    public String callType;
    public String mode;
    public String rtcMode;
    public EngineType engineType;
    public String confProtocolVersion;
    public MoziSoundModel soundModel;
    /** Key of the outgoing ringtone chosen for this conference; null for the default one. */
    public String ringtone;
    public double amount;
    public String amountTips;
    /** Whether the members are called one by one (mutual dial). */
    public boolean callEach;
}
