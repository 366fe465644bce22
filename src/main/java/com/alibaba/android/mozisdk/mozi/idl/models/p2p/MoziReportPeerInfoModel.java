/*
 * Carries a callId with a string map of peer info. decode stores the map it is given as is,
 * through an unchecked cast on its key and value types.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.p2p;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.IdlModel;

public final class MoziReportPeerInfoModel implements IdlModel {
	@FieldId(1)
	public String callId;

	@FieldId(2)
	public Map<String, String> peerInfo;

	@Override
	public void decode(int tag, Object value) {
		switch (tag) {
			case 1:
				callId = (String) value;
				break;
			case 2:
				peerInfo = (Map<String, String>) value;
				break;
		}
	}
}
