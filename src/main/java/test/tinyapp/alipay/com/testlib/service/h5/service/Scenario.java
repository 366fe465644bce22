/*
 * How a test run drives the mini app: by hand (MANUAL) or by automatic page traversal
 * (TRAVERSAL); the name is reported with uploaded performance and coverage data.
 */
package test.tinyapp.alipay.com.testlib.service.h5.service;

public enum Scenario {
    MANUAL,
    TRAVERSAL;

    /** The scenario named by text (any case), or defaultValue for anything else. */
    public static Scenario parseFrom(String text, Scenario defaultValue) {
        if (text != null) {
            for (Scenario s : values()) {
                if (s.name().equalsIgnoreCase(text.trim())) {
                    return s;
                }
            }
        }
        return defaultValue;
    }
}
