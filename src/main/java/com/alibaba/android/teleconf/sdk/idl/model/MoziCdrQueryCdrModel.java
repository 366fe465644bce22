/*
 * Carries only a room id string: decode sets it for id 1 and ignores every other id.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziCdrQueryCdrModel implements Decodable {
  /**
   * 会议ID
   */
  @FieldId(1)
  public String roomId;

  @Override
  public void decode(int fieldId, Object value) {
    switch (fieldId) {
      case 1:
        roomId = (String) value;
        break;
      default:
        break;
    }
  }
}
