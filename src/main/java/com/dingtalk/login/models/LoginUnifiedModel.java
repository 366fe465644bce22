/*
 * Holds the result of a unified login: app key and device identity, an access token and a refresh
 * token each with its expiry time, and a cookie list. The IDL layer fills it one field at a time
 * through decode, where each FieldId number selects the field that receives the value.
 */
package com.dingtalk.login.models;

import com.alibaba.lightapp.runtime.idl.model.CookieModel;
import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.IdlModel;

public final class LoginUnifiedModel implements IdlModel {

  @FieldId(1)
  public String appKey;

  @FieldId(2)
  public String deviceId;

  @FieldId(3)
  public String tokenId;

  @FieldId(4)
  public String accessToken;

  @FieldId(5)
  public Long accessExpiredTime;

  @FieldId(6)
  public String refreshToken;

  @FieldId(7)
  public Long refreshExpiredTime;

  @FieldId(8)
  public List<CookieModel> cookieModelList;

  /**
   * Has no FieldId and no decode case, so decoding never sets it; it stays null until code
   * elsewhere assigns it.
   */
  public Long lastRequestTime;

  @Override
  public void decode(final int index, final Object value) {
    // Unknown indices are ignored. A value of the wrong type makes the cast throw
    // ClassCastException, and the list cast is unchecked, so the element type is not verified
    // here.
    switch (index) {
      case 1:
        this.appKey = (String) value;
        return;
      case 2:
        this.deviceId = (String) value;
        return;
      case 3:
        this.tokenId = (String) value;
        return;
      case 4:
        this.accessToken = (String) value;
        return;
      case 5:
        this.accessExpiredTime = (Long) value;
        return;
      case 6:
        this.refreshToken = (String) value;
        return;
      case 7:
        this.refreshExpiredTime = (Long) value;
        return;
      case 8:
        this.cookieModelList = (List<CookieModel>) value;
        return;
      default:
        return;
    }
  }

  @Override
  public String toString() {
    return "LoginUnifiedModel{" +
            "appKey='" + appKey + '\'' +
            ", deviceId='" + deviceId + '\'' +
            ", tokenId='" + tokenId + '\'' +
            ", accessToken='" + accessToken + '\'' +
            ", accessExpiredTime=" + accessExpiredTime +
            ", refreshToken='" + refreshToken + '\'' +
            ", refreshExpiredTime=" + refreshExpiredTime +
            ", cookieModelList=" + cookieModelList +
            ", lastRequestTime=" + lastRequestTime +
            '}';
  }
}
