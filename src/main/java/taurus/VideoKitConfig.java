/*
 * Holds the module name that video log lines are tagged with, such as the error log in
 * MediaEventDispatcher.
 */
package taurus;

public class VideoKitConfig {

    public static final String MODULE_NAME = "videokit";
    public VideoKitConfig() {}

}
