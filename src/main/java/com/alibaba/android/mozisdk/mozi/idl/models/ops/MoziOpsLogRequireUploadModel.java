/*
 * Names the uid, device and conference for which a log upload is asked. decode maps tags 1 to 3
 * onto those fields in @FieldId order and ignores other tags.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.ops;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziOpsLogRequireUploadModel implements IdlModel {
	@FieldId(1)
	public String uid;

	@FieldId(2)
	public String deviceId; // 设备

	@FieldId(3)
	public String conferenceId; // 会议Id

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
		}
	}
}
