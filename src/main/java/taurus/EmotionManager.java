/*
 * The dynamic emotions (downloaded at run time, not built in) that the IM module has loaded, by the
 * text key that messages write for them. This app downloads none (IMInterface.initDynamicEmotion
 * does nothing), so no key is known.
 */
package taurus;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;

public class EmotionManager {

    private static final EmotionManager INSTANCE = new EmotionManager();

    public static EmotionManager getInstance() {
        return INSTANCE;
    }

    /** Null for every key: no dynamic emotion is loaded. */
    public DynamicEmotionIdentifier getIdentifier(String key) {
        return null;
    }
}
