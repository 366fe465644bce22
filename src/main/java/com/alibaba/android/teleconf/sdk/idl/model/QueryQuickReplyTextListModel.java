/*
 * Holds the query for quick reply texts: a maximum count plus role and scene strings, each set by
 * decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 查询快捷回复列表参数
 */
public final class QueryQuickReplyTextListModel implements Decodable {
  /**
   * 最多回复条数
   */
  @FieldId(1)
  public Integer maxNum;

  /**
   * 角色
   */
  @FieldId(2)
  public String role;

  /**
   * 场景
   */
  @FieldId(3)
  public String scene;

  @Override
  public void decode(int fieldId, Object value) {
    switch (fieldId) {
      case 1:
        // maxNum is not range-checked here, so a null, zero or negative value passes through
        // unchanged.
        maxNum = (Integer) value;
        break;
      case 2:
        role = (String) value;
        break;
      case 3:
        scene = (String) value;
        break;
      default:
        break;
    }
  }
}
