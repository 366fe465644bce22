/*
 * The outcome of joining a conference as the conference session uses it, copied field by field
 * from the server's MoziJoinConfResultModel: conference info, business functions, meeting group
 * and its status sequence, target group id, live uuid, the camera and mic restrictions, the alert to show
 * on joining, the conference status sequence and the heartbeat period.
 */
package com.alibaba.android.mozisdk.conf.service.confrpc.model;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziBizFunctionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupModel;

import java.util.List;

public class JoinConfResultModel {

    public MoziConfInfoModel confInfoModel;
    public List<MoziBizFunctionModel> functions;
    public MoziMeetingGroupModel group;
    public Long groupStatusSeqNum;
    public String targetGroupId;
    public String liveUuid;
    public Boolean cameraOpenLimited;
    public Boolean micOpenLimited;
    public Integer alertType;
    public String alertTitle;
    public String alertMessage;
    public Long statusSeqNum;
    public Long heartBeatPeriodMillis;
}
