/*
 * Holds a pulled conference member list, each member a ConfMemberInfoModel, together with a result
 * code, cause, duration, status and text, all filled through decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class ConfPullListModel implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public List<ConfMemberInfoModel> userList;
    @FieldId(4)
    public Integer duration;
    @FieldId(5)
    public Integer status;
    @FieldId(6)
    public String text;

    @Override
    public void decode(int i, Object o) {
        // duration here is an Integer at id 4, unlike the Long duration in ConfChangedModel and
        // ConferenceModel, so the decoder must supply an Integer or the cast fails.
        switch (i) {
            case 1:
                this.code = (Integer) o;
                break;
            case 2:
                this.cause = (String) o;
                break;
            case 3:
                this.userList = (List<ConfMemberInfoModel>) o;
                break;
            case 4:
                this.duration = (Integer) o;
                break;
            case 5:
                this.status = (Integer) o;
                break;
            case 6:
                this.text = (String) o;
                break;
            default:
                break;
        }
    }
}
