/*
 * Thin wrappers over Tracker2 for page enter/leave and click events; a page is identified by the
 * caller's pageId object, and enterPage() records entry before attaching the SPM code to it.
 */
package taurus;

import java.util.Map;

public class PageTracker {

    public static void enterPage(Object pageId, String pageName, String spm) {
        Tracker2.getInstance().trackPageEnter(pageId, pageName, null, true);
        Tracker2.getInstance().updatePageSpmCnt(pageId, spm, null);
    }

    public static void leavePage2(Object pageId, String pageName) {
        Tracker2.getInstance().leavePage(pageId, pageName, null);
    }

    public static void clickEvent(String key, String action) {
        clickEventWithProps(key, action, (Map<String, String>) null);
    }

    /**
     * The control name is "<key>.1.<action>", e.g. "a21hs.b61652198" and "makeVoiceCall" give
     * "a21hs.b61652198.1.makeVoiceCall"; properties may be null, as clickEvent() passes.
     */
    public static void clickEventWithProps(String key, String action, Map<String, String> properties) {
        Tracker2.getInstance().uploadClickProps(null, action, properties,
                StringUtils2.concat(key, ".1.", action));
    }
}
