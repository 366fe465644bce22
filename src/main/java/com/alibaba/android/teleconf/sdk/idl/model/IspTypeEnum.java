/*
 * Maps three carrier types to the integers 1, 2 and 3, and back again.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import taurus.IntValued;

public enum IspTypeEnum implements IntValued {
  /**
   * 中国移动
   */
  CHINA_MOBILE(1),

  /**
   * 中国联通
   */
  CHINA_UNICOM(2),

  /**
   * 中国电信
   */
  CHINA_TELECOM(3);

  IspTypeEnum(int value) {
    this.value = value;
  }

  private int value;

  @Override
  public int valueOf() {
    return value;
  }

  /**
   * Reverse of valueOf: 3 gives CHINA_TELECOM, while 0, 4 or any other number gives null, so
   * callers must check the result.
   */
  public static IspTypeEnum get(int value) {
    switch (value) {
      case 1:
        return CHINA_MOBILE;
      case 2:
        return CHINA_UNICOM;
      case 3:
        return CHINA_TELECOM;
      default:
        return null;
    }
  }
}
