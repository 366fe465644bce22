/*
 * Holds one gray switch with its business key and GraySwitchStatus, both set by decode. toString
 * renders it as key = number, and GraySwitchResult joins that text into its own.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class GraySwitchModel implements Decodable {
  /**
   * 灰度开关项
   */
  @FieldId(1)
  public String switchBusiness;

  /**
   * 开关状态1：打开，2：关闭
   */
  @FieldId(2)
  public GraySwitchStatus switchStatus;

  @Override
  public void decode(int fieldId, Object value) {
    switch (fieldId) {
      case 1:
        switchBusiness = (String) value;
        break;
      case 2:
        switchStatus = (GraySwitchStatus) value;
        break;
      default:
        break;
    }
  }

  @Override
  public String toString() {
    // Prints the status through valueOf, so key "a" with GRAY_CLOSE gives "a = 2".
    final DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder().append(switchBusiness).append(" = ").append(switchStatus.valueOf());
    return sb.toString();
  }
}
