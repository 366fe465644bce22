/*
 * One page of member snapshots: the total number of snapshots of the task, this page's snapshots and
 * the token for the next page (null on the last page).
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziQueryUserImagesResultModel implements Decodable {
    @FieldId(1)
    public Integer totalCount;
    @FieldId(2)
    public List<MoziUserImageModel> userImageList;
    @FieldId(3)
    public String nextToken;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                totalCount = (Integer) value;
                break;
            case 2:
                userImageList = (List<MoziUserImageModel>) value;
                break;
            case 3:
                nextToken = (String) value;
                break;
            default:
                break;
        }
    }
}
