/*
 * A pushed update of an interactive card: id, new version and new public and private data.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardUpdateModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InteractiveCardUpdateObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public long cardInstanceId;
    public long version;
    public String cardData;
    public String privateCardData;

    public static List<InteractiveCardUpdateObject> fromIdl(List<InteractiveCardUpdateModel> models) {
        if (models == null) {
            return null;
        }
        List<InteractiveCardUpdateObject> list = new ArrayList<>(models.size());
        for (InteractiveCardUpdateModel model : models) {
            if (model == null) {
                continue;
            }
            InteractiveCardUpdateObject object = new InteractiveCardUpdateObject();
            object.cardInstanceId = model.cardInstanceId == null ? 0L : model.cardInstanceId;
            object.version = model.version == null ? 0L : model.version;
            object.cardData = model.cardData;
            object.privateCardData = model.privateCardData;
            list.add(object);
        }
        return list;
    }

    /** The card as this update describes it. */
    public InteractiveCardObject toObject() {
        InteractiveCardObject object = new InteractiveCardObject();
        object.cardInstanceId = cardInstanceId;
        object.version = version;
        object.cardData = cardData;
        object.privateCardData = privateCardData;
        return object;
    }
}
