/*
 * Click statistics of the meeting pages: each click goes to the app's statistics facade
 * (Tracker2) as a control click, with the page's SPM code when the caller has one and with extra
 * properties when it gives them. buildSessionProps starts the properties of a click with the
 * conference it happened in (conference id and type); callers add their own keys to it.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.HashMap;
import java.util.Map;

public final class ClickReporter {

    private ClickReporter() {
    }

    public static void reportClick(String event) {
        Tracker2.getInstance().ctrlClicked(event);
    }

    public static void reportClickWithProps(String event, Map<String, ?> props) {
        Tracker2.getInstance().ctrlClicked(event, props);
    }

    public static void reportSpmClick(String spm, String event) {
        Tracker2.getInstance().uploadClickProps(null, event, null, spm);
    }

    public static void reportSpmClickWithProps(String spm, String event, Map<String, ?> props) {
        Tracker2.getInstance().uploadClickProps(null, event, props, spm);
    }

    public static Map<String, String> buildSessionProps(IConfSession session) {
        Map<String, String> props = new HashMap<>();
        if (session != null) {
            props.put("confId", session.getConfId());
            props.put("confType", String.valueOf(session.getConfType()));
        }
        return props;
    }
}
