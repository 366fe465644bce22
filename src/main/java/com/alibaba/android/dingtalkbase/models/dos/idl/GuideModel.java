/*
 * The IDL model of a pushed guide notice: the content of a guide-type NoticeModel decodes into it
 * (GuideNoticePushHandler). No caller reads or writes a field of it.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

public class GuideModel {
}
