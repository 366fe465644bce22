/*
 * Holds only the callId of a bye signal. decode sets it for tag 1 and ignores every other tag.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.p2p;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziSendByeSignalingModel implements IdlModel {
	@FieldId(1)
	public String callId;

	@Override
	public void decode(int tag, Object value) {
		switch (tag) {
			case 1:
				callId = (String) value;
				break;
		}
	}
}
