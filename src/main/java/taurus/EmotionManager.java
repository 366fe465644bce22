/*
 * The dynamic emotions (downloaded at run time, not built in) that the IM module has loaded, by the
 * text key that messages write for them. This app downloads none (IMInterface.initDynamicEmotion
 * does nothing), so a key is known only once its emotion has been added.
 */
package taurus;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EmotionManager {

    private static final EmotionManager INSTANCE = new EmotionManager();

    private final Map<String, DynamicEmotionIdentifier> identifiers = new ConcurrentHashMap<>();

    public static EmotionManager getInstance() {
        return INSTANCE;
    }

    public void add(DynamicEmotionIdentifier identifier) {
        if (identifier != null && identifier.getText() != null) {
            identifiers.put(identifier.getText(), identifier);
        }
    }

    /** Null for a null or unknown key. */
    public DynamicEmotionIdentifier getIdentifier(String key) {
        return key == null ? null : identifiers.get(key);
    }
}
