/*
 * Request listing conference ids as strings. decode casts field 1 to List<String> without checking
 * the elements, so an empty or null list passes unchanged.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 取消视频会议请求模型
 */
public final class UniVideoConferenceDeleteModel implements Decodable {
    @FieldId(1)
    public List<String> conferenceIdList;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                conferenceIdList = (List<String>) o;
                break;
        }
    }
}
