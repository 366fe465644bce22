/*
 * Real-time call status update keyed by uuid. It carries an action string, caller and callee ids,
 * an end time and rating data: whether to show a score view, a score count and an average. decode
 * assigns fields 1–8.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

/**
 * 定义实时状态变更的模型结构
 */
public final class TeleChatStatusChangedModel implements Decodable {
    @FieldId(1)
    public String  uuid;
    @FieldId(2)
    public String  action;
    @FieldId(3)
    public Long    callerUid;  //主叫方account ID
    @FieldId(4)
    public Long    calleeUid;  //被叫方account ID
    /**
     * Per the note, 0 while the call is still in progress; null only if the field was never
     * decoded.
     */
    @FieldId(5)
    public Long    endTime;    //呼叫中timestamp: 0
    @FieldId(6)
    public Boolean showScoreView;
    @FieldId(7)
    public Integer scoreCnt;
    /**
     * Declared as Float, so decode needs a Float instance; a Double value throws
     * ClassCastException.
     */
    @FieldId(8)
    public Float   avgScore;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                uuid = (String) o;
                break;
            case 2:
                action = (String) o;
                break;
            case 3:
                callerUid = (Long) o;
                break;
            case 4:
                calleeUid = (Long) o;
                break;
            case 5:
                endTime = (Long) o;
                break;
            case 6:
                showScoreView = (Boolean) o;
                break;
            case 7:
                scoreCnt = (Integer) o;
                break;
            case 8:
                avgScore = (Float) o;
                break;
        }
    }
}
