/*
 * Reports the outcome of a business-number (callback) call started from the waiting page as
 * tracker events: the server's business id once the call is created, or the failed step with the
 * server's reason.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public final class CallResultReporter {

    private CallResultReporter() {
    }

    public static void reportBizCallCreated(String businessId) {
        Map<String, String> args = new HashMap<>();
        args.put("businessId", businessId);
        Tracker2.getInstance().ctrlClicked("tele_biz_call_created", args);
    }

    /** step: the stage that failed (9 = creating the call); reason: the server's cause. */
    public static void reportFailure(int step, String reason) {
        Map<String, String> args = new HashMap<>();
        args.put("step", String.valueOf(step));
        args.put("reason", reason);
        Tracker2.getInstance().ctrlClicked("tele_biz_call_failed", args);
    }
}
