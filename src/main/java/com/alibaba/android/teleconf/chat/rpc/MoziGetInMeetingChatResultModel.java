/*
 * Response model with a result code, a cause text and a conversation id. decode assigns fields 1
 * to 3 by id and ignores any other id.
 */
package com.alibaba.android.teleconf.chat.rpc;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziGetInMeetingChatResultModel implements IdlModel {
	/**
	 * Boxed Integer, so the code stays null when the response never supplies field 1.
	 */
	@FieldId(1)
	public Integer code;
	@FieldId(2)
	public String cause;
	@FieldId(3)
	public String conversationId;

	@Override
	public void decode(int fieldId, Object fieldValue) {
		switch (fieldId) {
		case 1:
			code = (Integer) fieldValue;
			return;
		case 2:
			cause = (String) fieldValue;
			return;
		case 3:
			conversationId = (String) fieldValue;
			return;

		}

	}
}
