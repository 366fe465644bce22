/*
 * Pull request for one user's reserved conferences. decode fills the user, type, count and last
 * update timestamp from field numbers 1–4. type is a plain Integer, so nothing here limits it to
 * the two documented values.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 预约会议拉取模型结构,type 0:拉全量 1:拉增量
 */
public final class ReservedVideoConferencePullModel implements Decodable {
    @FieldId(1)
    public Long userId;
    @FieldId(2)
    public Integer type;
    @FieldId(3)
    public Integer count;//拉取会议的条数
    @FieldId(4)
    public Long recentTs;//最近更新时间

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                userId = (Long) o;
                break;
            case 2:
                type = (Integer) o;
                break;
            case 3:
                count = (Integer) o;
                break;
            case 4:
                recentTs = (Long) o;
                break;
        }
    }
}
