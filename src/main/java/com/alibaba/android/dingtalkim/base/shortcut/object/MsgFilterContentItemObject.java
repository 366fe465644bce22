/*
 * A data object of the app (Msg Filter Content Item Object) that its views and services pass
 * around: it carries the message it stands for, mMessageModel.
 */
package com.alibaba.android.dingtalkim.base.shortcut.object;

import com.alibaba.wukong.im.Message;

import java.io.Serializable;

public class MsgFilterContentItemObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public Message mMessageModel;
}
