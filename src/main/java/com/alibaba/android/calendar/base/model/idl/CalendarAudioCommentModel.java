/*
 * Holds a voice comment: a media id, a Long duration, an integer list named volumns, and a second
 * media id with an auth code. decode sets one field per call by @FieldId, and toString prints all
 * five fields.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;

import taurus.Decodable;

public final class CalendarAudioCommentModel implements Serializable, Decodable {
    private static final long serialVersionUID = 3714102807520914067L;
    @FieldId(1)
    public String mediaId     ;
    @FieldId(2)
    public Long duration    ;
    @FieldId(3)
    public List<Integer> volumns   ;
    @FieldId(4)
    public String authMediaId  ;
    @FieldId(5)
    public String authCode     ;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.mediaId = (String)value;
                return;
            case 2:
                // duration must arrive as a Long. An Integer value would throw ClassCastException
                // here instead of being widened, so the decoder must deliver the exact boxed type.
                this.duration = (Long)value;
                return;
            case 3:
                this.volumns = (java.util.List<java.lang.Integer>)value;
                return;
            case 4:
                this.authMediaId = (String)value;
                return;
            case 5:
                this.authCode = (String)value;
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CalendarAudioCommentModel{");
        sb.append("mediaId='").append(mediaId).append('\'');
        sb.append(", duration=").append(duration);
        sb.append(", volumns=").append(volumns);
        sb.append(", authMediaId='").append(authMediaId).append('\'');
        sb.append(", authCode='").append(authCode).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
