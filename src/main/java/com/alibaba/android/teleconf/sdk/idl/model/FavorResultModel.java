/*
 * Holds the result code and cause text of an operation on favored contacts, and decode sets each
 * one by its field id.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 操作关注联系人的结果
 */
public final class FavorResultModel implements Decodable {
  /**
   * 结果码
   */
  @FieldId(1)
  public Integer code;

  /**
   * 结果原因
   */
  @FieldId(2)
  public String cause;

  @Override
  public void decode(int fieldId, Object value) {
    // Unknown field ids are ignored.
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
