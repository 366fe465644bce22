/*
 * Pairs a FavorResultModel status with a FavorUidListModel that holds the user ids, and decode
 * expects both as objects that are already built.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 获取关注联系人
 */
public final class FavorUidListResultModel implements Decodable {
  /**
   * 返回结果
   */
  @FieldId(1)
  public FavorResultModel result;

  /**
   * Uid 列表
   */
  @FieldId(2)
  public FavorUidListModel uidList;

  @Override
  public void decode(int fieldId, Object value) {
    switch (fieldId) {
      case 1:
        // Nested results arrive as whole objects and are stored by reference.
        result = (FavorResultModel) value;
        break;
      case 2:
        uidList = (FavorUidListModel) value;
        break;
      default:
        break;
    }
  }
}
