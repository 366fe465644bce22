/*
 * Server interface of the meeting group photo: query the latest task, start a task, merge the
 * collected snapshots into the group picture, and page through the members' snapshots.
 */
package com.alibaba.android.teleconf.sdk.idl;

import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

@AppName("DD")
public interface MoziGroupPhotoAppI extends IdlService {

    void queryLastGroupPhoto(MoziQueryLastGroupPhotoModel model, ResultCallback13<MoziQueryLastGroupPhotoResult> callback);

    void startGroupPhoto(MoziStartGroupPhotoModel model, ResultCallback13<MoziStartGroupPhotoResultModel> callback);

    void createGroupPhotoImage(MoziCreateGroupPhotoImageModel model, ResultCallback13<MoziCreateGroupPhotoImageResultModel> callback);

    void queryUserImages(MoziQueryUserImagesModel model, ResultCallback13<MoziQueryUserImagesResultModel> callback);
}
