/*
 * The app-side object of a pushed guide notice, made from its GuideModel and posted with the guide
 * notice event; no caller reads or writes a field of it.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import java.io.Serializable;

public class GuideObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Returns the object of the given model, or null when there is no model. */
    public static GuideObject fromIDLModel(GuideModel model) {
        if (model == null) {
            return null;
        }
        return new GuideObject();
    }
}
