/*
 * The app-side object of an education group's floating button, made from the IDL result of the
 * floating-button query (FloatingBtnQueryImpl); no caller reads a field of it.
 */
package com.alibaba.android.dingtalkim.plugin.impl.education.rpc.model;

import com.alibaba.android.dingtalkim.plugin.impl.education.idl.FloatingBtnVO;

import java.io.Serializable;

public class FloatingBtnVOObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Returns the object of the given result, or null when there is none. */
    public static FloatingBtnVOObject fromIdl(FloatingBtnVO idl) {
        if (idl == null) {
            return null;
        }
        return new FloatingBtnVOObject();
    }
}
