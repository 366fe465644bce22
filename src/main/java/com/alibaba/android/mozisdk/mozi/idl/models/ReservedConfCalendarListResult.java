/*
 * Wraps the list of ReservedConfCalendarModel entries under field 1; decode sets it only for tag 1
 * and does nothing for any other tag.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class ReservedConfCalendarListResult implements Decodable {

  @FieldId(1)
  public List<ReservedConfCalendarModel> result;

  @Override
  public void decode(int tag, Object value) {
    switch (tag) {
      case 1:
        this.result = (List<ReservedConfCalendarModel>) value;
        break;
    }
  }
}
