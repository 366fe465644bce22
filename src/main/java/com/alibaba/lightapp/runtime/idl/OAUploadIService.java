/*
 * The attendance (OA) upload service of the server, reached through the RPC ServiceFactory:
 * location upload, check-in, the fast check-in schedules and their result checks, and the user's
 * self settings for all corps.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.runtime.fastcheckin.model.FCPlanScheduleModel;
import com.alibaba.lightapp.runtime.idl.model.OACheckInLocModel;
import com.alibaba.lightapp.runtime.idl.model.OAFastCheckScheduleContext;
import com.alibaba.lightapp.runtime.idl.model.OANotifyPushModel;
import com.alibaba.lightapp.runtime.idl.model.OARemindCheckResult;
import com.alibaba.lightapp.runtime.idl.model.OAUploadLocModel;

import java.util.List;
import java.util.Map;

import taurus.IdlService;
import taurus.LoadCallback;

public interface OAUploadIService extends IdlService {

    void uploadLoc(OAUploadLocModel locModel, LoadCallback<Void> callback);

    void checkIn(OACheckInLocModel checkInLocModel, LoadCallback<OANotifyPushModel> callback);

    void listFastCheckSchedule(List<String> params, LoadCallback<List<OAFastCheckScheduleContext>> callback);

    void listFastCheckScheduleV2(List<String> params, LoadCallback<List<FCPlanScheduleModel>> callback);

    void scheduleResultCheck(String context, Long scheduleId, LoadCallback<Boolean> callback);

    void updateUserSelfSettingForAllCorp(LoadCallback<Void> callback);

    void scheduleResultCheckV2(Map<Long, String> remindCheckIns, LoadCallback<List<OARemindCheckResult>> callback);
}
