/*
 * One entry at the top of the call records (a person or number called recently): id and key, type,
 * the members' uids, nicks, title and number, the last call time and how many calls were not
 * answered.
 */
package com.alibaba.android.teleconf.sdk.objects;

import java.io.Serializable;

public class CallRecordHeadItemResultObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long id;
    public String ikey;
    public Integer type;
    public String targetUids;
    public String targetNicks;
    public String targetTitle;
    public String targetNumber;
    public String lastBeginTime;
    public Integer noAnswerCount;
}
