/*
 * How many dings the user may still send, as the ding module reports it (DingInterface
 * syncDingQuota): totals and remaining counts overall, per person and per organization, the most
 * receivers at a time, whether sending is allowed now (with the reason if not) and whether only
 * in-app dings are allowed.
 */
package taurus;

import java.io.Serializable;

public class DingSendTimes implements Serializable {
    private static final long serialVersionUID = 1L;

    public int totalDingNum;
    public int currentDingCount;
    public boolean canSendDing;
    public String reason;
    public int totalNumByPerson;
    public int remainNumByPerson;
    public int totalNumByOrg;
    public int remainNumByOrg;
    public int maxCountAtATime;
    public boolean onlyCanDingByApp;
}
