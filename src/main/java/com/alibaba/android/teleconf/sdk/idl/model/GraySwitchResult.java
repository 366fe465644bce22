/*
 * Holds a list of gray switches set by decode and renders them all as one line of text.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class GraySwitchResult implements Decodable {
  /**
   * 灰度开关列表
   */
  @FieldId(1)
  public List<GraySwitchModel> graySwitchList;

  @Override
  public void decode(int fieldId, Object value) {
    switch (fieldId) {
      case 1:
        graySwitchList = (List<GraySwitchModel>) value;
        break;
      default:
        break;
    }
  }

  @Override
  public String toString() {
    final DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder().append("grayList:");
    // A null or empty list yields just "grayList:" with nothing after it.
    if (graySwitchList != null && !graySwitchList.isEmpty()) {
      for (GraySwitchModel graySwitchModel : graySwitchList) {
        // Null entries are skipped, and every other entry adds its own text plus a semicolon, for
        // example "grayList:a = 1;b = 2;".
        if (graySwitchModel == null) {
          continue;
        }
        stringBuilder.append(graySwitchModel.toString()).append(";");
      }
    }
    return stringBuilder.toString();
  }
}
