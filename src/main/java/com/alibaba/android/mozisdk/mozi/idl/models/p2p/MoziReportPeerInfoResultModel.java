/*
 * Result of a peer info report: an Integer code and a cause string. decode sets them for tags 1
 * and 2 and ignores other tags.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.p2p;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziReportPeerInfoResultModel implements IdlModel {

	@FieldId(1)
	public Integer code;

	@FieldId(2)
	public String cause;

	@Override
	public void decode(int tag, Object value) {
		switch (tag) {
			case 1:
				code = (Integer) value;
				break;
			case 2:
				cause = (String) value;
				break;
		}
	}
}
