/*
 * Reports the logs of a uid, device and conference, with the entries held as a list of
 * MoziOpsLogInfoModel.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.ops;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.IdlModel;

public final class MoziOpsLogUploadReportModel implements IdlModel {
	@FieldId(1)
	public String uid;

	@FieldId(2)
	public String deviceId; // 设备

	@FieldId(3)
	public String conferenceId; // 会议id

	@FieldId(4)
	public List<MoziOpsLogInfoModel> logInfoModels; // 日志信息列表

	@Override
	public void decode(int tag, Object value) {
		switch (tag) {
		case 1:
			uid = (String) value;
			break;
		case 2:
			deviceId = (String) value;
			break;
		case 3:
			conferenceId = (String) value;
			break;
		case 4:
			// The cast is unchecked, so the element types are not verified here. A mismatched
			// element fails only when it is read as MoziOpsLogInfoModel.
			logInfoModels = (List<MoziOpsLogInfoModel>) value;
			break;
		}
	}
}
