/*
 * Declares the asynchronous remote calls for video and VoIP conferences. They cover creation,
 * status reports, control, list and detail pulls, member pulls, reserved-conference handling,
 * history queries, and unified list and delete across conference types. Each method takes a
 * request model or plain identifiers and answers through a ResultCallback13 instead of a return
 * value. The interface holds no state and enforces no order between calls.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.ReservedVideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ReservedVideoConferenceOperationModel;
import com.alibaba.android.teleconf.sdk.idl.model.ReservedVideoConferenceOperationResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ReservedVideoConferencePullModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceQueryModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceMemberListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceOperationResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferencePullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferencePullMembersModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceQueryModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceStatusModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoHistoryConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VoipConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.VoipConferenceProfileModel;
import com.selrovel.idl.AppName;

import java.util.List;

import taurus.ResultCallback13;
import taurus.IdlService;

/**
 * pullConferenceList and pullConferenceListV2 return the same VideoConferenceListResultModel but
 * take different query models, so callers can switch between them without changing result
 * handling. statusIndication and controlConference likewise share
 * VideoConferenceOperationResultModel. queryConferenceList pages with boxed Long page and pageSize
 * values plus an Integer filterType rather than a model.
 */
@AppName("DD")
public interface VideoConfMgrIService extends IdlService {

    //create a video conference
    void createConference(VideoConferenceCreateModel videoConf, ResultCallback13<VideoConferenceCreateResultModel> callback);

    //status indication
    void statusIndication(VideoConferenceStatusModel conferenceStatus, ResultCallback13<VideoConferenceOperationResultModel> callback);

    //controlled conference
    void controlConference(VideoConferenceControlModel conferenceControl, ResultCallback13<VideoConferenceOperationResultModel> callback);

    //pull video conference list
    void pullConferenceList(VideoConferencePullListModel videoConf, ResultCallback13<VideoConferenceListResultModel> callback);

    //pull video conference list
    void pullConferenceListV2(VideoConferenceQueryModel videoConf, ResultCallback13<VideoConferenceListResultModel> callback);

    //pull a video conference
    void pullVideoConferenceInfo(VideoConferenceGetModel videoConf, ResultCallback13<VideoConferenceProfileModel> callback);

    //pull a voip conference
    void pullVoipConferenceInfo(VoipConferenceGetModel voipConf, ResultCallback13<VoipConferenceProfileModel> callback);

    //pull members
    void pullMembers(VideoConferencePullMembersModel videoConf, ResultCallback13<VideoConferenceMemberListResultModel> callback);

    //pull reserved video conference list
    void pullReservedVideoConferenceList(ReservedVideoConferencePullModel videoConf, ResultCallback13<ReservedVideoConferenceListResultModel> callback);

    //operate reserved video conference
    void operateReservedVideoConference(ReservedVideoConferenceOperationModel videoConf, ResultCallback13<ReservedVideoConferenceOperationResultModel> callback);

    /**
     * Takes a conference id and a whole list of member ids, yet the callback yields a single
     * Integer, so the result is one value for the call and not one per member.
     */
    void getEngineIndex(Long cid, List<Long> memberIds, ResultCallback13<Integer> callback);

    /**
     * 查询视频会议列表
     */
    void queryConferenceList(Long page, Long pageSize, Integer filterType, ResultCallback13<VideoHistoryConferenceListResultModel> callback);

    /** 统一查询多会类型会议列表 */
    void uniQueryVideoConferenceList(UniVideoConferenceQueryModel model, ResultCallback13<UniVideoConferenceListResultModel> callback);

    /** 统一删除多会类型会议记录 */
    void uniDeleteVideoConferenceRecord(UniVideoConferenceDeleteModel model, ResultCallback13<UniVideoConferenceDeleteResultModel> callback);
}
