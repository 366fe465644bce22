/*
 * The IDL model of a pushed guide notice: the content of a guide-type NoticeModel decodes into it
 * (GuideNoticePushHandler). It carries the notice's title and text.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import com.selrovel.idl.FieldId;

public class GuideModel {

    @FieldId(1)
    public String title;

    @FieldId(2)
    public String content;
}
