/*
 * Holds root views built ahead of time for the home tabs' fragments, by key (H5Fragment asks for
 * "WorkFragment"). A view is handed out once: getView removes it, so the next fragment builds its
 * own.
 */
package taurus;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class PreloadManager {

    private static final PreloadManager INSTANCE = new PreloadManager();

    private final Map<String, View> mViews = new HashMap<>();

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putView(String key, View view) {
        mViews.put(key, view);
    }

    public synchronized View getView(String key) {
        return mViews.remove(key);
    }
}
