/*
 * The recommended contacts as the app's views use them (recommendResponseObjectList), converted
 * from the recommendation service's answer.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.RecommendResponseModel;
import com.alibaba.android.dingtalk.userbase.idl.RecommendResponseModelList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendResponseObjectList implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<RecommendResponseObject> recommendResponseObjectList;

    /** The answer's contacts in order, null entries dropped; null for a null answer. */
    public static RecommendResponseObjectList fromIdl(RecommendResponseModelList models) {
        if (models == null) {
            return null;
        }
        RecommendResponseObjectList list = new RecommendResponseObjectList();
        list.recommendResponseObjectList = new ArrayList<>();
        if (models.recommendResponseModels != null) {
            for (RecommendResponseModel model : models.recommendResponseModels) {
                RecommendResponseObject object = RecommendResponseObject.fromIdl(model);
                if (object != null) {
                    list.recommendResponseObjectList.add(object);
                }
            }
        }
        return list;
    }
}
