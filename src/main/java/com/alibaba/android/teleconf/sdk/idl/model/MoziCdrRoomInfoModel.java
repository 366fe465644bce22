/*
 * Holds the details of one meeting room: its id, title, business type, start time and caller id,
 * plus lists of attendee and absentee ids, each set by decode.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class MoziCdrRoomInfoModel implements Decodable {
  // 会议ID
  @FieldId(1)
  public String roomId;
  // 会议主题
  @FieldId(2)
  public String title;
  // 业务类型
  @FieldId(3)
  public String bizType;
  //发起时间
  @FieldId(4)
  public Long startTime;
  //会议发起人ID
  @FieldId(5)
  public String callerId;
  //参会人员
  @FieldId(6)
  public List<String> attendees;
  //未参会人员
  @FieldId(7)
  public List<String> absentees;

  @Override
  public void decode(int fieldId, Object value) {
    switch (fieldId) {
      case 1:
        roomId = (String) value;
        break;
      case 2:
        title = (String) value;
        break;
      case 3:
        bizType = (String) value;
        break;
      case 4:
        // The start time must arrive as a Long, and its unit is not fixed here.
        startTime = (Long) value;
        break;
      case 5:
        callerId = (String) value;
        break;
      case 6:
        // The attendee and absentee lists are stored as given, with unchecked element types.
        attendees = (List<String>) value;
        break;
      case 7:
        absentees = (List<String>) value;
        break;
      default:
        break;
    }
  }
}
