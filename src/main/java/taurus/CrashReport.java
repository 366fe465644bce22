/*
 * One crash report: the file it is stored in, its text, and its properties (REPORT_TYPE is "java",
 * "native" or "anr").
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    public static final String REPORT_TYPE = "REPORT_TYPE";

    public String filePath;
    public String content;
    private final Map<String, String> properties = new HashMap<>();

    public CrashReport(String filePath, String content, String type) {
        this.filePath = filePath;
        this.content = content;
        properties.put(REPORT_TYPE, type);
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }
}
