/*
 * Holds the content of one comment: an integer type, an optional text part, an optional audio
 * part, and a map from Long ids to strings named atOpenIds. The nested text and audio models
 * arrive already decoded, so decode only stores the references it is given.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.Map;

import taurus.Decodable;

public final class CalendarCommentContentModel implements Serializable, Decodable {
    private static final long serialVersionUID = 1379357163545800712L;
    @FieldId(1)
    public Integer type          ;
    @FieldId(2)
    public CalendarTextCommentModel textContent   ;
    @FieldId(3)
    public CalendarAudioCommentModel audioContent  ;
    @FieldId(4)
    public Map<Long, String> atOpenIds     ;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.type = (Integer)value;
                return;
            case 2:
                this.textContent = (CalendarTextCommentModel)value;
                return;
            case 3:
                this.audioContent = (CalendarAudioCommentModel)value;
                return;
            case 4:
                // The Map cast is unchecked, so the key type is not verified. A map keyed by
                // Integer would pass here, and later lookups with Long keys would return null.
                this.atOpenIds = (Map<java.lang.Long,java.lang.String>)value;
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CalendarCommentContentModel{");
        sb.append("type=").append(type);
        sb.append(", textContent=").append(textContent);
        sb.append(", audioContent=").append(audioContent);
        sb.append(", atOpenIds=").append(atOpenIds);
        sb.append('}');
        return sb.toString();
    }
}
