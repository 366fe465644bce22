/*
 * Represents one comment on an event occurrence, keyed by uniqueId and recurrenceId with a
 * folderId. It holds a commentId, a commenter id, a creation time, a reply id, a nested content
 * model and a list of attachments. decode fills fields one at a time by @FieldId. Id 9 is not
 * used, so the numbering jumps from 8 to 10. toString prints every field for logging.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import taurus.Decodable;

public final class CalendarCommentModel implements Serializable, Decodable {
    private static final long serialVersionUID = -5006606313953055896L;
    @FieldId(1)
    public String uniqueId          ;
    @FieldId(2)
    public String recurrenceId      ;
    @FieldId(3)
    public Long commentId         ;
    @FieldId(4)
    public CalendarCommentContentModel commentContentModel;
    @FieldId(5)
    public Integer commentType        ;
    @FieldId(6)
    public Long commenter          ;
    @FieldId(7)
    public List<CalendarAttachmentModel> attachments        ;
    @FieldId(8)
    public Long createAt          ;
    @FieldId(10)
    public Long replyId           ;
    @FieldId(11)
    public String folderId          ;

    /**
     * A value sent with id 9, or with any id outside 1 to 8, 10 and 11, reaches default and is
     * discarded, leaving the object unchanged.
     */
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.uniqueId = (String)value;
                return;
            case 2:
                this.recurrenceId = (String)value;
                return;
            case 3:
                this.commentId = (Long)value;
                return;
            case 4:
                this.commentContentModel = (CalendarCommentContentModel)value;
                return;
            case 5:
                this.commentType = (Integer)value;
                return;
            case 6:
                this.commenter = (Long)value;
                return;
            case 7:
                // The list cast is unchecked, so element types are not verified here. Each element
                // is expected to be a CalendarAttachmentModel already built by the decoder.
                this.attachments = (java.util.List<com.alibaba.android.calendar.base.model.idl.CalendarAttachmentModel>)value;
                return;
            case 8:
                this.createAt = (Long)value;
                return;
            case 10:
                this.replyId = (Long)value;
                return;
            case 11:
                this.folderId = (String)value;
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CalendarCommentModel{");
        sb.append("uniqueId='").append(uniqueId).append('\'');
        sb.append(", recurrenceId='").append(recurrenceId).append('\'');
        sb.append(", commentId=").append(commentId);
        sb.append(", commentContentModel=").append(commentContentModel);
        sb.append(", commentType=").append(commentType);
        sb.append(", commenter=").append(commenter);
        sb.append(", attachments=").append(attachments == null ? "null" : attachments.toString());
        sb.append(", createAt=").append(createAt);
        sb.append(", replyId=").append(replyId);
        sb.append(", folderId='").append(folderId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
