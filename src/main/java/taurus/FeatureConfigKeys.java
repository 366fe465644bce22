/*
 * Key names for two feature switches: deep-link navigator optimization and the video conference
 * command.
 */
package taurus;

public class FeatureConfigKeys {
   public static final String DEEP_LINK_NAVIGATOR_OPTIMIZE_ENABLE = "deep_link_navigator_optimize_enable";
   public static final String VIDEO_CONF_COMMAND_ANDROID = "video_conf_command_android";
}
