/*
 * Shared string keys and numeric sub-type codes for the alarm maps that the health warner builds
 * and passes to TraceLogger.logAlarm.
 */
package taurus;

public class PerformanceKeys {
    public static final String subTypeKey = "subType";
    public static final String descKey = "desc";

    /**
     * The health warner tags traffic alarms with 302 and 303 and power alarms with 306 and 307.
     */
    public static final int subTypeCode301 = 301;
    public static final int subTypeCode302 = 302;
    public static final int subTypeCode303 = 303;
    public static final int subTypeCode304 = 304;
    public static final int subTypeCode305 = 305;
    public static final int subTypeCode306 = 306;
    public static final int subTypeCode307 = 307;
    public static final String powerKey = "power";
    public static final String trafficKey = "traffic";
    public static final String valueKey = "value";
    public static final String descriptionKey = "description";
    public static final String logsKey = "logs";
}
