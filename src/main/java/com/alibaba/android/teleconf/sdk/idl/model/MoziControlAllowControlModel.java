/*
 * Carries a room id, a Boolean ack that says whether control is allowed, and the target person's
 * id.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziControlAllowControlModel implements Decodable {
  /**
   * 会议ID
   */
  @FieldId(1)
  public String roomId;

  /**
   * 是否允许
   */
  @FieldId(2)
  public Boolean ack;

  /**
   * 目标人Id
   */
  @FieldId(3)
  public String targetId;

  @Override
  public void decode(int fieldId, Object value) {
    switch (fieldId) {
      case 1:
        roomId = (String) value;
        break;
      case 2:
        // ack stays null until it is decoded, so unboxing it before then throws
        // NullPointerException.
        ack = (Boolean) value;
        break;
      case 3:
        targetId = (String) value;
        break;
      default:
        break;
    }
  }
}
