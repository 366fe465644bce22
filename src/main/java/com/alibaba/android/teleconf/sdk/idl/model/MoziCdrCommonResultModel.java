/*
 * Holds a common result with a code, a cause and a conversation id, each set by decode under ids 1
 * to 3.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziCdrCommonResultModel implements Decodable {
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
   * 会话ID
   */
  @FieldId(3)
  public String conversationId;

  @Override
  public void decode(int fieldId, Object value) {
    // Unknown ids are ignored, and a value of the wrong type throws ClassCastException.
    switch (fieldId) {
      case 1:
        code = (Integer) value;
        break;
      case 2:
        cause = (String) value;
        break;
      case 3:
        conversationId = (String) value;
        break;
      default:
        break;
    }
  }
}
