/*
 * Wraps one MoziSignalingModel as field 1. decode casts the value to that type, so any other type
 * throws ClassCastException, and other tags are skipped.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.p2p;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziSignalingModel;
import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziSendSignalingModel implements IdlModel {

	@FieldId(1)
	public MoziSignalingModel signaling;    /// 一对一通话的信令命令

	@Override
	public void decode(int tag, Object value) {
		switch (tag) {
			case 1:
				signaling = (MoziSignalingModel) value;
				break;
		}
	}
}
