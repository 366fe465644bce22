/*
 * Holds the request path for schedule initialization as a shared constant.
 */
package taurus;

public class ScheduleApi {
    public static final String INIT_PATH = "/schedule/init";

}
