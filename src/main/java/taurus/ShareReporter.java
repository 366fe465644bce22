/*
 * Reports the steps of collaborative document sharing in a meeting (start, join, follow, the
 * shown document, results and fallbacks) to the app's statistics as custom events named
 * "doc_share_<step>", carrying the step's values in the order given.
 */
package taurus;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareReporter {

    private static final String PAGE = "Page_Conf_DocShare";
    private static final ShareReporter INSTANCE = new ShareReporter();

    public static ShareReporter getInstance() {
        return INSTANCE;
    }

    private void report(String step, Object... values) {
        Map<String, String> args = new LinkedHashMap<String, String>();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                args.put("arg" + i, String.valueOf(values[i]));
            }
        }
        Tracker2.getInstance().customEvent(PAGE, "doc_share_" + step, args);
    }

    public void reportCompete(Object... values) {
        report("compete", values);
    }

    public void reportCompeteResult(Object... values) {
        report("competeResult", values);
    }

    public void reportCreateShareResult(Object... values) {
        report("createShareResult", values);
    }

    public void reportCreateShareStart(Object... values) {
        report("createShareStart", values);
    }

    public void reportDocClosed(Object... values) {
        report("docClosed", values);
    }

    public void reportDocReloaded(Object... values) {
        report("docReloaded", values);
    }

    public void reportDocShown(Object... values) {
        report("docShown", values);
    }

    public void reportDocUpdated(Object... values) {
        report("docUpdated", values);
    }

    public void reportFallback(Object... values) {
        report("fallback", values);
    }

    public void reportFinish(Object... values) {
        report("finish", values);
    }

    public void reportFollow(Object... values) {
        report("follow", values);
    }

    public void reportForceFollow(Object... values) {
        report("forceFollow", values);
    }

    public void reportJoin(Object... values) {
        report("join", values);
    }

    public void reportJoinResult(Object... values) {
        report("joinResult", values);
    }

    public void reportOpenLink(Object... values) {
        report("openLink", values);
    }

    public void reportOpenLinkShare(Object... values) {
        report("openLinkShare", values);
    }

    public void reportPushEvent(Object... values) {
        report("pushEvent", values);
    }

    public void reportStart(Object... values) {
        report("start", values);
    }

    public void reportStartResult(Object... values) {
        report("startResult", values);
    }

    public void reportStateChange(Object... values) {
        report("stateChange", values);
    }
}
