/*
 * Wraps a list of favored contact user ids, set by decode under field id 1.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class FavorUidListModel implements Decodable {
  /**
   * 关注联系人 Uid 列表
   */
  @FieldId(1)
  public List<Long> uidList;

  @Override
  public void decode(int fieldId, Object value) {
    switch (fieldId) {
      case 1:
        // The cast is unchecked, so element types are not verified here.
        uidList = (List<Long>) value;
        break;
      default:
        break;
    }
  }
}
