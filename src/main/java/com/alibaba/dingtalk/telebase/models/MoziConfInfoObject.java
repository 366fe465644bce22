/*
 * What the app knows about a meeting before joining it: its id and room code, business type,
 * title, the caller, the members already in it, whether it has ended (confStatus 1) or is locked
 * (lockStatus 1), its extension info (JSON), and the server's result code and cause for the
 * lookup that produced it.
 */
package com.alibaba.dingtalk.telebase.models;

import java.io.Serializable;
import java.util.List;

public class MoziConfInfoObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int STATUS_ENDED = 1;
    public static final int STATUS_LOCKED = 1;

    public String confId;
    public String roomCode;
    public String bizType;
    public String title;
    public String callerId;
    public String callerNick;
    public List<Long> activeConfMembers;
    public int confStatus;
    public int lockStatus;
    public String extInfo;
    public Integer resultCode;
    public String resultCause;

    /** A meeting can be joined unless it has ended or is locked. */
    public boolean isJoinEnabled() {
        return confStatus != STATUS_ENDED && lockStatus != STATUS_LOCKED;
    }
}
