/*
 * Has no fields, so its decode ignores every tag and value.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import taurus.Decodable;

public final class ReservedConfCalendarRequestModel implements Decodable {


  @Override
  public void decode(int tag, Object value) {
  }
}
