/*
 * Describes one conference member: uid, status code, nick name, media id, a speaking flag and
 * hang-up cause. It is nested in ConfAddMemberPushModel and ConfPullListModel and filled through
 * decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ConfMemberInfoModel implements Decodable {
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public Integer status;
    @FieldId(3)
    public String nickName;
    @FieldId(4)
    public String mediaId;
    @FieldId(5)
    public Boolean canSpeek;
    @FieldId(6)
    public String hangupCause;

    @Override
    public void decode(int i, Object o) {
        // canSpeek at id 5 is a boxed Boolean, so it stays null until decoded, and callers must
        // not unbox it before then.
        switch (i) {
            case 1:
                this.uid = (Long) o;
                break;
            case 2:
                this.status = (Integer) o;
                break;
            case 3:
                this.nickName = (String) o;
                break;
            case 4:
                this.mediaId = (String) o;
                break;
            case 5:
                this.canSpeek = (Boolean) o;
                break;
            case 6:
                this.hangupCause = (String) o;
                break;
            default:
                break;
        }
    }
}
