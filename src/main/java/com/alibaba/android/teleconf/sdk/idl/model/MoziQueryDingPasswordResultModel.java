/*
 * Holds the reply to a dingPassword query: a result code, a cause and the returned content string.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziQueryDingPasswordResultModel implements Decodable {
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

  /**
   * 返回内容
   */
  @FieldId(3)
  public String content;

  @Override
  public void decode(int fieldId, Object value) {
    // Each id sets exactly one field, and unknown ids change nothing.
    switch (fieldId) {
      case 1:
        code = (Integer) value;
        break;
      case 2:
        cause = (String) value;
        break;
      case 3:
        content = (String) value;
        break;
      default:
        break;
    }
  }
}
