/*
 * Holds one ops event for a conference, identified by uid and uuid. decode sets the field whose
 * @FieldId equals the tag, and it ignores any other tag.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.ops;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziOpsEventModel implements IdlModel {
	@FieldId(1)
	public Integer eventType;
	@FieldId(2)
	public String conferenceId; // 会议id
	@FieldId(3)
	public String uid;
	@FieldId(4)
	public String uuid;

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
			uid = (String) value;
			break;
		case 4:
			uuid = (String) value;
			break;
		}
	}
}
