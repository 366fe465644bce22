/*
 * What is kept about a meeting that was interrupted (the app was killed or the network lost) so
 * it can be recovered: the meeting id, the other party of a one-to-one call, the RTC mode
 * ("p2p"...), when the meeting started and was last updated, and how often recovery was tried.
 */
package com.alibaba.android.teleconf.data;

import java.io.Serializable;

public class TeleConfInterruptInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String confId;
    public String remoteUid;
    public String rtcMode;
    public long startTime;
    public long updateTime;
    public int retryCount;
}
