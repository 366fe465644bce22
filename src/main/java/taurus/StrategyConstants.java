/*
 * String keys and values for strategy settings, such as the cellular strategy key and its disabled
 * and enable values.
 */
package taurus;

public interface StrategyConstants {
    String CELLULAR_STRATEGY = "cellular_strategy";
    String DISABLED = "disabled";
    String ENABLE_ALL = "enable-all";
    String ENABLE_AUDIO = "enable-audio";
    String PUBLISH_MEDIA_PARALLEL = "publish_media_parallel";
}
