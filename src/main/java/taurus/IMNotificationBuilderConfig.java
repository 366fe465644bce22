/*
 * How IM notifications are built; set through IMInterface.setIMNotificationBuilderConfig.
 */
package taurus;

public class IMNotificationBuilderConfig {
}
