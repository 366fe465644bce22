/*
 * Answers an ops event: eventType, conferenceId and uuid identify the event, and response holds
 * the reply code. decode writes the field whose @FieldId equals the tag, and an unlisted tag
 * leaves the object unchanged.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.ops;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziOpsRespondEventModel implements IdlModel {
	@FieldId(1)
	public Integer eventType;
	@FieldId(2)
	public String conferenceId; // 会议id
	@FieldId(3)
	public String uuid;
	@FieldId(4)
	public Integer response;

	@Override
	public void decode(int tag, Object value) {
		switch (tag) {
		case 1:
			eventType = (Integer) value;
			break;
		case 2:
			conferenceId = (String) value;
			break;
		case 3:
			uuid = (String) value;
			break;
		case 4:
			response = (Integer) value;
			break;
		}
	}
}
