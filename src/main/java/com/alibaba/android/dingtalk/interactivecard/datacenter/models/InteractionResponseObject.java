/*
 * The answer to a user's action on a card: the updated card and whether the page should apply
 * the new data at once.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractionResponseModel;

import java.io.Serializable;

public class InteractionResponseObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public InteractiveCardObject interactiveCardObject;
    public boolean isSyncUpdateData;

    public static InteractionResponseObject fromIdl(InteractionResponseModel model) {
        if (model == null) {
            return null;
        }
        InteractionResponseObject object = new InteractionResponseObject();
        object.interactiveCardObject = InteractiveCardObject.fromIdl(model.interactiveCardModel);
        object.isSyncUpdateData = model.isSyncUpdateData != null && model.isSyncUpdateData;
        return object;
    }
}
