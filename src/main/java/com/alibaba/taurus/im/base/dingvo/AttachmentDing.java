/*
 * The body of a DING with attachments: its text and the attached files.
 */
package com.alibaba.taurus.im.base.dingvo;

import java.util.ArrayList;
import java.util.List;

import taurus.DingContentVO;

public class AttachmentDing extends DingContentVO {

    public String text;
    public List<DingAttachment> attachments = new ArrayList<>();
}
