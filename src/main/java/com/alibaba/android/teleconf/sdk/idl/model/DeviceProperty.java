/*
 * Holds one device property string and the time it was last modified, each set separately by
 * decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Date;

import taurus.Decodable;

public final class DeviceProperty implements Decodable {
    /**
     * string 数据
     */
    @FieldId(1)
    public String property;

    /**
     * 数据更新时间
     */
    @FieldId(2)
    public Date gmtModified;

  @Override
  public void decode(int fieldId, Object value) {
    // Each case casts the value to its field's type, so a value of the wrong type throws
    // ClassCastException; unknown ids are skipped.
    switch (fieldId) {
      case 1:
        property = (String) value;
        break;
      case 2:
        gmtModified = (Date) value;
        break;
      default:
        break;
    }
  }
}
