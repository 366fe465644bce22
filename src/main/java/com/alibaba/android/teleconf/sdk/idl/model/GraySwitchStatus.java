/*
 * Maps gray switch states to the integers 1 (open) and 2 (closed), and back again.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import taurus.IntValued;

public enum GraySwitchStatus implements IntValued {
  /**
   * 打开
   */
  GRAY_OPEN(1),

  /**
   * 关闭
   */
  GRAY_CLOSE(2);

  GraySwitchStatus(int value) {
    this.value = value;
  }

  private int value;

  @Override
  public int valueOf() {
    return value;
  }

  /**
   * Reverse lookup: any number other than 1 or 2 returns null rather than throwing.
   */
  public static GraySwitchStatus get(int value) {
    switch (value) {
      case 1:
        return GRAY_OPEN;
      case 2:
        return GRAY_CLOSE;
      default:
        return null;
    }
  }
}
