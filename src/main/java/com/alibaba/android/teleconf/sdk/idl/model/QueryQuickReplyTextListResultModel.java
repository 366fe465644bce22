/*
 * Holds the reply to a quick reply list query: a code, a cause, and separate lists of text ids and
 * text contents.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class QueryQuickReplyTextListResultModel implements Decodable {
  /**
   * 结果码
   */
  @FieldId(1)
  public Integer code;

  /**
   * 错误说明
   */
  @FieldId(2)
  public String cause;

  /**
   * 快捷回复消息Id列表
   */
  @FieldId(3)
  public List<String> textIdList;

  /**
   * 快捷回复消息列表
   */
  @FieldId(4)
  public List<String> textContentList;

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
        // The id list and the content list are decoded independently, so nothing here ensures they
        // have equal length or matching order.
        textIdList = (List<String>) value;
        break;
      case 4:
        textContentList = (List<String>) value;
        break;
      default:
        break;
    }
  }
}
