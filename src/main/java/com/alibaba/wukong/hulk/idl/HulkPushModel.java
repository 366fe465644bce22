/*
 * Wraps the list of PushDataModel records delivered in one push.
 */
package com.alibaba.wukong.hulk.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 数据推送
 */
public final class HulkPushModel implements Decodable {

  /**
   * 推送数据列表
   */
  @FieldId(1)
  public List<PushDataModel> pushDataList;

  @Override
  public void decode(final int index, final Object value) {
    // Only field 1 exists, and its value is stored as given through an unchecked cast to a list.
    switch (index) {
      case 1:
        this.pushDataList = (List<PushDataModel>) value;
        break;
    }
  }
}
