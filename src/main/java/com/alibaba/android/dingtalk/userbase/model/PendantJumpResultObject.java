/*
 * Converts a pendant jump result, covering a medal template, media ids and a button, from its IDL
 * into a serializable object. Null input gives null.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.PendantJumpResult;

import java.io.Serializable;

import taurus.LongParser;

public class PendantJumpResultObject implements Serializable {
    private static final long serialVersionUID = -6095835688738077186L;

    public long medalTemplateId;
    public String medalMediaId;
    public String avatarFrameMediaId;
    public String btnText;
    public String btnJumpUrl;

    public static PendantJumpResultObject fromIdl(PendantJumpResult idl) {
        if (idl == null) {
            return null;
        }

        PendantJumpResultObject pendantJumpResultObject = new PendantJumpResultObject();
        // Only medalTemplateId is boxed in the IDL and goes through LongParser. The strings are
        // copied as references, nulls included.
        pendantJumpResultObject.medalTemplateId = LongParser.unboxLong(idl.medalTemplateId);
        pendantJumpResultObject.medalMediaId = idl.medalMediaId;
        pendantJumpResultObject.avatarFrameMediaId = idl.avatarFrameMediaId;
        pendantJumpResultObject.btnText = idl.btnText;
        pendantJumpResultObject.btnJumpUrl = idl.btnJumpUrl;
        return pendantJumpResultObject;
    }
}
