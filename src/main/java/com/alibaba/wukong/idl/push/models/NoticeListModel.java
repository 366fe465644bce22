/*
 * Wraps a list of NoticeModel entries under field id 1 and the push type under field id 2, which
 * decode fills.
 */
package com.alibaba.wukong.idl.push.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

/**
 * 通知列表实体类
 */
public final class NoticeListModel implements Decodable {

    /**
     * 单个通知实体列表
     */
    @FieldId(1)
    public List<NoticeModel> noticeModels;

    /**
     * 推送类型
     */
    @FieldId(2)
    public Long pushType;

    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                // The list cast is unchecked, so its elements are only checked as NoticeModel when
                // they are read.
                noticeModels = (List<NoticeModel>) object;
                break;
            case 2:
                pushType = (Long) object;
                break;
            default:
                break;
        }
    }
}
