/*
 * Pull request for unified conferences: type, count and last update timestamp, set from fields
 * 1–3. It has the same fields as ReservedVideoConferencePullModel except userId, each numbered one
 * lower.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 拉取会议的请求模型
 */
public final class UniVideoConferenceQueryModel implements Decodable {
    @FieldId(1)
    public Integer type;//拉取会议的类型标识  0:拉全量   1:拉增量
    @FieldId(2)
    public Integer count;//拉取会议的个数
    @FieldId(3)
    public Long recentTs;//最近更新时间

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                type = (Integer) o;
                break;
            case 2:
                count = (Integer) o;
                break;
            case 3:
                recentTs = (Long) o;
                break;
        }
    }
}
