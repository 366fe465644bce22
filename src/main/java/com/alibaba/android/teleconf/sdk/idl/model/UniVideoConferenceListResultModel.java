/*
 * Unified conference list reply that groups conferences by state: not started, ended, ongoing, and
 * ongoing VoIP. Each list uses its own model type, and a code, cause and region tag come with
 * them. decode assigns fields 1–7. All four list casts are unchecked, so mismatched element types
 * surface only when elements are read.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 统一会议拉取模型结果
 */
public final class UniVideoConferenceListResultModel implements Decodable {
    @FieldId(1)
    public Integer                            code;
    @FieldId(2)
    public String                             cause;
    @FieldId(3)
    public String                             userLinkLocationTag;//设备地域
    @FieldId(4)
    public List<VideoConferenceDetailInfoModel> notStartedConfList;//未开始的会议列表
    @FieldId(5)
    public List<VideoHistoryConferenceModel>  endConfList;//已结束的会议列表
    @FieldId(6)
    public List<VideoConferenceInfoModel>     onGoingConfList;//正在进行的会议列表
    /**
     * Ongoing VoIP conferences, kept apart from onGoingConfList and using their own element type.
     */
    @FieldId(7)
    public List<VoipConferenceInfoModel>      onGoingVoipConfList;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                code = (Integer) o;
                break;
            case 2:
                cause = (String) o;
                break;
            case 3:
                userLinkLocationTag = (String) o;
                break;
            case 4:
                notStartedConfList = (List<VideoConferenceDetailInfoModel>) o;
                break;
            case 5:
                endConfList = (List<VideoHistoryConferenceModel>) o;
                break;
            case 6:
                onGoingConfList = (List<VideoConferenceInfoModel>) o;
                break;
            case 7:
                onGoingVoipConfList = (List<VoipConferenceInfoModel>) o;
                break;
        }
    }
}
