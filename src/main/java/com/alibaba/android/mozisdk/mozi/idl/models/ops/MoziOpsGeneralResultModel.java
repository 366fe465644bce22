/*
 * Carries a numeric code and a text cause. decode sets code for tag 1 and cause for tag 2, and
 * ignores any other tag.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.ops;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziOpsGeneralResultModel implements IdlModel {
	@FieldId(1)
	public Integer code; // 错误码

	@FieldId(2)
	public String cause; // 错误描述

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
