/*
 * Decodable model that decode fills one field at a time by its FieldId number. Ids 1 to 4 cast the
 * value to Long, Boolean, String and Boolean, and any other id is ignored.
 */
package com.alibaba.dingtalk.runtimebase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class HpmPushModel implements Decodable {

	@FieldId(1)
	public Long hpmVersion;

	@FieldId(2)
	public Boolean allConf;

	@FieldId(3)
	public String testAppId;

	@FieldId(4)
	public Boolean hpmSwitch;

	@Override
	public void decode(int i, Object object) {
		switch (i) {
			// A value of the wrong runtime type makes the cast throw ClassCastException.
			case 1:  hpmVersion = (Long) object;break;
			case 2:  allConf = (Boolean) object;break;
			case 3:  testAppId = (String) object;break;
			case 4:  hpmSwitch = (Boolean) object;break;
			default:break;
		}
	}

}
