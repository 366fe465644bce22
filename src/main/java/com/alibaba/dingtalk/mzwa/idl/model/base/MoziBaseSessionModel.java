/*
 * One user's session in a meeting: the user, the session id, the meeting id and the participant
 * id.
 */
package com.alibaba.dingtalk.mzwa.idl.model.base;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziBaseSessionModel implements IdlModel {

    @FieldId(1)
    public MoziUserModel user;

    @FieldId(2)
    public String sessionId;

    @FieldId(3)
    public String meetingId;

    @FieldId(4)
    public String participantId;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                user = (MoziUserModel) object;
                break;
            case 2:
                sessionId = (String) object;
                break;
            case 3:
                meetingId = (String) object;
                break;
            case 4:
                participantId = (String) object;
                break;
            default:
                break;
        }
    }
}
