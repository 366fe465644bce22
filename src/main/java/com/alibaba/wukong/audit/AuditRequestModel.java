/*
 * An audit report as the native audit SDK encodes it from an AuditRequest and the audit server
 * takes it (AuditIService.reportAudit): the conversation, the ranges of its messages shown in
 * pages, and whether the first (latest) page is among them.
 */
package com.alibaba.wukong.audit;

import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.List;

public class AuditRequestModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public List<AuditPageModel> messages;

    @FieldId(3)
    public Boolean latest;

    /** One page of messages by its start and end offset. */
    public static class AuditPageModel implements Serializable {

        private static final long serialVersionUID = 1L;

        @FieldId(1)
        public Long startOffset;

        @FieldId(2)
        public Long endOffset;
    }
}
