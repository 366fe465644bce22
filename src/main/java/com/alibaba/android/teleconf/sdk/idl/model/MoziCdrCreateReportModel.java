/*
 * Carries only a room id, set by decode under field id 1; other ids are ignored.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziCdrCreateReportModel implements Decodable {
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
