/*
 * Turns the decoded short-name auth model into a serializable object with a primitive status. Null
 * input gives null.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

import taurus.LongParser;

public class OrgShortNameAuthObject implements Serializable {
    private static final long serialVersionUID = 3481212968004698874L;
    public int authStatus;
    public String authUrl;

    public static OrgShortNameAuthObject fromIDLModel(OrgShortNameAuthModel model) {
        if (model == null) {
            return null;
        }
        OrgShortNameAuthObject obj = new OrgShortNameAuthObject();
        // The model holds authStatus as a boxed Integer, so it is unboxed through LongParser.
        obj.authStatus = LongParser.unboxInt(model.authStatus);
        obj.authUrl = model.authUrl;
        return obj;
    }

}
