/*
 * Describes one log entry: a participant id, a path and a Long start time. decode casts each value
 * by its tag, so a value of the wrong type throws ClassCastException.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.ops;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziOpsLogInfoModel implements IdlModel {
	@FieldId(1)
	public String participantId; // 参会id

	@FieldId(2)
	public String path; // 日志路径

	@FieldId(3)
	public Long startTime; // 日志时间

	@Override
	public void decode(int tag, Object value) {
		switch (tag) {
		case 1:
			participantId = (String) value;
			break;
		case 2:
			path = (String) value;
			break;
		case 3:
			startTime = (Long) value;
			break;
		}
	}
}
