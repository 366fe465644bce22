/*
 * Request model carrying a conference id and a scheme. decode assigns each value by the id given
 * in its @FieldId annotation and silently ignores unknown ids.
 */
package com.alibaba.android.teleconf.chat.rpc;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziGetInMeetingChatModel implements IdlModel {
	@FieldId(1)
	public String conferenceId;
	@FieldId(2)
	public String scheme;

	@Override
	public void decode(int fieldId, Object fieldValue) {
		switch (fieldId) {
		case 1:
			conferenceId = (String) fieldValue;
			return;
		case 2:
			scheme = (String) fieldValue;
			return;

		}

	}
}
