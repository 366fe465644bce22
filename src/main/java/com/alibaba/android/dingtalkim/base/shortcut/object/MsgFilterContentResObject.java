/*
 * A data object of the app (Msg Filter Content Res Object) that its views and services pass
 * around; no caller reads or writes a field of it.
 */
package com.alibaba.android.dingtalkim.base.shortcut.object;

import java.io.Serializable;

public class MsgFilterContentResObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The reduced form sent to pages; null for a null result. */
    public static SimpleMsgFilterContentResObject simplify(MsgFilterContentResObject object) {
        return object == null ? null : new SimpleMsgFilterContentResObject();
    }
}
