/*
 * Answer to InitOralRequest: the id of the evaluation session that later fragments name, and
 * how long the session stays open.
 */
package com.alibaba.android.dingtalkbase.oral.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class InitOralResponse implements Decodable {
    /** Id of the new evaluation session. */
    @FieldId(1)
    public String sessionId;
    /** Time (ms since epoch) after which the session no longer accepts fragments. */
    @FieldId(2)
    public long expireTime;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                sessionId = (String) value;
                break;
            case 2:
                expireTime = value == null ? 0L : (Long) value;
                break;
            default:
                break;
        }
    }
}
