/*
 * Carries the device id and refresh token for refreshLoginUnified; decode sets them by FieldId 1
 * and 2 and ignores any other index.
 */
package com.dingtalk.login.models;

import com.selrovel.idl.FieldId;

import taurus.IdlModel;

public final class RefreshLoginUnifiedRequest implements IdlModel {

  @FieldId(1)
  public String deviceId;

  @FieldId(2)
  public String refreshToken;

  @Override
  public void decode(final int index, final Object value) {
    switch (index) {
      case 1:
        this.deviceId = (String) value;
        return;
      case 2:
        this.refreshToken = (String) value;
        return;
      default:
        return;
    }
  }
}
