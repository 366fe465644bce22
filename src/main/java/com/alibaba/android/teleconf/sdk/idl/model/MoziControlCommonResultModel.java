/*
 * Holds a control operation's result code and cause text, each set by decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziControlCommonResultModel implements Decodable {
  /**
   * 操作结果
   */
  @FieldId(1)
  public Integer code;

  /**
   * 返回原因
   */
  @FieldId(2)
  public String cause;

  @Override
  public void decode(int fieldId, Object value) {
    // Ids other than 1 and 2 are ignored.
    switch (fieldId) {
      case 1:
        code = (Integer) value;
        break;
      case 2:
        cause = (String) value;
        break;
      default:
        break;
    }
  }
}
