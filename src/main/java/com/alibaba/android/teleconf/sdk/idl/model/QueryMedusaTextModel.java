/*
 * Carries a list of text ids to look up, set by decode under field id 1.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class QueryMedusaTextModel implements Decodable {
  /**
   * 文本 Id
   */
  @FieldId(1)
  public List<String> textIds;

  @Override
  public void decode(int fieldId, Object value) {
    switch (fieldId) {
      case 1:
        // The cast is unchecked, so element types are not verified.
        textIds = (List<String>) value;
        break;
      default:
        break;
    }
  }
}
