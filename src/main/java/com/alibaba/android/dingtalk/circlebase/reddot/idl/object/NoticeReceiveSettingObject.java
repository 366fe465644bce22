/*
 * A circle sub-notice receive setting (CircleInterface.setCircleSubNoticeSetting and its callback).
 */
package com.alibaba.android.dingtalk.circlebase.reddot.idl.object;

import java.io.Serializable;

public class NoticeReceiveSettingObject implements Serializable {
}
