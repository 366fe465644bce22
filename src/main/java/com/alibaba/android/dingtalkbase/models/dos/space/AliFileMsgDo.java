/*
 * A cloud space file prepared to be sent as a chat message: the space and entry (dentry) it is
 * in and its name, as SpaceInterface.genAliFileMsgDo builds it.
 */
package com.alibaba.android.dingtalkbase.models.dos.space;

import java.io.Serializable;

public class AliFileMsgDo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String spaceId;
    public String dentryId;
    public String fileName;
}
