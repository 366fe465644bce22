/*
 * Carries a push about a member added to a conference: one nested ConfMemberInfoModel plus the
 * action, cause, conference id, time and text, all filled through decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ConfAddMemberPushModel implements Decodable {
    @FieldId(1)
    public ConfMemberInfoModel member;
    @FieldId(2)
    public String action;
    @FieldId(3)
    public String cause;
    @FieldId(4)
    public Long conferenceId;
    @FieldId(5)
    public Long time;
    @FieldId(6)
    public String text;

    @Override
    public void decode(int i, Object o) {
        // The member at id 1 is cast to ConfMemberInfoModel, so the decoder must already have
        // built that nested object. Ids other than 1 to 6 are ignored.
        switch (i) {
            case 1:
                this.member = (ConfMemberInfoModel) o;
                break;
            case 2:
                this.action = (String) o;
                break;
            case 3:
                this.cause = (String) o;
                break;
            case 4:
                this.conferenceId = (Long) o;
                break;
            case 5:
                this.time = (Long) o;
                break;
            case 6:
                this.text = (String) o;
                break;
            default:
                break;
        }
    }
}
