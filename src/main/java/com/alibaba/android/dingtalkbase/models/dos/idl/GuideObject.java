/*
 * The app-side object of a pushed guide notice, made from its GuideModel and posted with the guide
 * notice event: its title and text, which the home screen's guide (GuideServiceImpl) shows.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import java.io.Serializable;

public class GuideObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String content;

    /** Returns the object of the given model, or null when there is no model. */
    public static GuideObject fromIDLModel(GuideModel model) {
        if (model == null) {
            return null;
        }
        GuideObject object = new GuideObject();
        object.title = model.title;
        object.content = model.content;
        return object;
    }
}
