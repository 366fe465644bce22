/*
 * Emotion (emoji) settings of the chat text views, read from the "im" namespace of the app's
 * configuration (ConfigService); off until config turns them on.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public final class EmotionSettings {
    private static final String NAMESPACE = "im";

    private EmotionSettings() {
    }

    /** Renders parsed emotion spans on the calling thread instead of the thread pool. */
    public static boolean shouldRenderSync() {
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        return service != null && service.getBooleanForKey(NAMESPACE, "emotion_render_sync", false);
    }
}
