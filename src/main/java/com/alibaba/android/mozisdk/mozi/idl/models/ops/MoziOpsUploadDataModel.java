/*
 * Pairs a string payload with an Integer type. decode sets data for tag 1 and type for tag 2.
 */
package com.alibaba.android.mozisdk.mozi.idl.models.ops;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class MoziOpsUploadDataModel implements IdlModel {
	@FieldId(1)
	public String data; // 数据

	@FieldId(2)
	public Integer type; // 数据类型

	@Override
	public void decode(int tag, Object value) {
		switch (tag) {
		case 1:
			data = (String) value;
			break;
		case 2:
			type = (Integer) value;
			break;
		}
	}
}
