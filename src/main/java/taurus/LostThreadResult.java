/*
 * ANR monitor: one lost-thread finding: how it was found, how hard the thread loops, and each lost
 * thread with what the monitor saw of it.
 */
package taurus;

import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadDetectType;

import java.util.Map;

public class LostThreadResult {
    private final LostThreadDetectType detectType;
    private final int deadLoopDegree;
    private final Map<Thread, LostThreadInfo> lostThreads;

    public LostThreadResult(LostThreadDetectType detectType, int deadLoopDegree, Map<Thread, LostThreadInfo> lostThreads) {
        this.detectType = detectType;
        this.deadLoopDegree = deadLoopDegree;
        this.lostThreads = lostThreads;
    }

    public LostThreadDetectType getDetectType() {
        return detectType;
    }

    public int getDeadLoopDegree() {
        return deadLoopDegree;
    }

    public Map<Thread, LostThreadInfo> getLostThreads() {
        return lostThreads;
    }
}
