/*
 * Holds a feedback submission: description text, a list of media ids for attached pictures and a
 * system info string, each set by decode under ids 1 to 3.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 反馈类
 */
public final class FeedBackModel implements Decodable {
  /**
   * 反馈描述
   */
  @FieldId(1)
  public String content;

  /**
   * 图片列表
   */
  @FieldId(2)
  public List<String> mediaIds;

  /**
   * 系统信息
   */
  @FieldId(3)
  public String systemInfo;

  @Override
  public void decode(int fieldId, Object value) {
    switch (fieldId) {
      case 1:
        content = (String) value;
        break;
      case 2:
        // The cast is unchecked, so element types are not checked until an element is read.
        mediaIds = (List<String>) value;
        break;
      case 3:
        systemInfo = (String) value;
        break;
      default:
        break;
    }
  }
}
