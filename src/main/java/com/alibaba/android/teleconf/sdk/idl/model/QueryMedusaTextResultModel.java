/*
 * Holds the reply to a text lookup: a code, a cause and the list of text contents.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class QueryMedusaTextResultModel implements Decodable {
  /**
   * code
   */
  @FieldId(1)
  public Integer code;

  /**
   * cause
   */
  @FieldId(2)
  public String cause;

  /**
   * 文本内容
   */
  @FieldId(3)
  public List<String> textContents;

  @Override
  public void decode(int fieldId, Object value) {
    switch (fieldId) {
      case 1:
        code = (Integer) value;
        break;
      case 2:
        cause = (String) value;
        break;
      case 3:
        // The contents list is stored as received, and nothing here ties its order to the ids that
        // were requested.
        textContents = (List<String>) value;
        break;
      default:
        break;
    }
  }
}
