/*
 * Holds a query result: a status code, its description, and a nested MoziCdrRoomInfoModel with the
 * room details.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziCdrQueryCdrResultModel implements Decodable {
  //状态码
  @FieldId(1)
  public Integer code;
  //状态描述
  @FieldId(2)
  public String cause;
  //房间信息
  @FieldId(3)
  public MoziCdrRoomInfoModel roomInfo;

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
        // The room info comes in as one whole decoded object, not as separate fields.
        roomInfo = (MoziCdrRoomInfoModel) value;
        break;
      default:
        break;
    }
  }
}
