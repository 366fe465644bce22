/*
 * A data object of the app (Label Object) that its views and services pass around: it carries
 * color, name. fromIDLModel / toIDLModel convert it from and to the service's LabelModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.LabelModel;

import java.io.Serializable;

public class LabelObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public Integer color;
    public String name;

    public static LabelObject fromIDLModel(LabelModel model) {
        if (model == null) {
            return null;
        }
        LabelObject label = new LabelObject();
        label.color = model.color;
        label.name = model.name;
        return label;
    }

    public static LabelModel toIDLModel(LabelObject label) {
        if (label == null) {
            return null;
        }
        LabelModel model = new LabelModel();
        model.color = label.color;
        model.name = label.name;
        return model;
    }
}
