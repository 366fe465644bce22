/*
 * The body of a DING with attachments: its text and the attached files. attachmentsToString gives
 * the attachments as JSON, so that an edit can tell whether they changed.
 */
package com.alibaba.taurus.im.base.dingvo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import taurus.DingContentVO;

public class AttachmentDing extends DingContentVO {

    public String text;
    public List<DingAttachment> attachments = new ArrayList<>();

    public String attachmentsToString() {
        return JSON.toJSONString(attachments);
    }
}
