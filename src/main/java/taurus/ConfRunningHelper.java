/*
 * What the meeting page records when it swaps in its running page: a timed page-enter event
 * ("PageEnter_Running") in the meeting trace, next to the conf_foreground/conf_background events the
 * page traces, so the trace shows when the running page came up for the session.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

public final class ConfRunningHelper {

    private ConfRunningHelper() {
    }

    /** Nothing is traced without a session (the page then has nothing to run). */
    public static void onShowRunning(IConfSession session) {
        if (session == null) {
            return;
        }
        ConfHolmesManager.getInstance().traceEventTimed(HolmesLogBuilder.newPageEnter("Running"));
    }
}
