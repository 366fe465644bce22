/*
 * Carries one dingPassword string, set by decode under field id 1; all other ids are ignored.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziQueryDingPasswordModel implements Decodable {
  /**
   * 暗号
   */
  @FieldId(1)
  public String dingPassword;

  @Override
  public void decode(int fieldId, Object value) {
    switch (fieldId) {
      case 1:
        dingPassword = (String) value;
        break;
      default:
        break;
    }
  }
}
