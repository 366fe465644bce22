/*
 * Stand-in for the media engine's (WebRTC fork) configuration store, which no registry serves.
 * Each store is a JSON object kept per engine instance handle (0 is the process-wide one): config
 * texts are merged into it by section, and switches are set by name. McsConfigHelper reads it.
 */
package org.webrtc.mozi;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class McsConfig {
    private static final Map<Long, JSONObject> STORES = new ConcurrentHashMap<>();

    private final long nativeHandle;

    public McsConfig(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    static JSONObject store(long handle) {
        JSONObject store = STORES.get(handle);
        if (store == null) {
            synchronized (STORES) {
                store = STORES.get(handle);
                if (store == null) {
                    store = new JSONObject();
                    STORES.put(handle, store);
                }
            }
        }
        return store;
    }

    /** Drops this instance's store (the process-wide one, handle 0, stays). */
    public void release() {
        if (nativeHandle != 0) {
            STORES.remove(nativeHandle);
        }
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    /** A JSON copy of the whole store. */
    public String dump() {
        JSONObject store = store(nativeHandle);
        synchronized (store) {
            return store.toString();
        }
    }

    /** Merges the top-level entries of a JSON config text (sections merge key by key). */
    public boolean updateConfig(String config) {
        return merge(null, config);
    }

    public boolean updatePreloadConfig(String config) {
        return merge("preload", config);
    }

    public boolean updateAudioDeviceConfig(String config) {
        return merge("audio_device", config);
    }

    public boolean updateClientAudioConfig(String config) {
        return merge("client_audio", config);
    }

    public boolean updateGraySwitchConfig(String config) {
        return merge("gray_switch", config);
    }

    public boolean updateTurnAuthConfig(String config) {
        return merge("turn_auth", config);
    }

    public void updateGraySwitchKey(String key, boolean value) {
        JSONObject store = store(nativeHandle);
        synchronized (store) {
            try {
                section(store, "gray_switch").put(key, value);
            } catch (JSONException e) {
                Logging.e("McsConfig", "updateGraySwitchKey " + key + ": " + e.getMessage());
            }
        }
    }

    private static JSONObject section(JSONObject store, String name) throws JSONException {
        JSONObject section = store.optJSONObject(name);
        if (section == null) {
            section = new JSONObject();
            store.put(name, section);
        }
        return section;
    }

    private boolean merge(String sectionName, String config) {
        if (config == null || config.isEmpty()) {
            return false;
        }
        JSONObject store = store(nativeHandle);
        try {
            JSONObject update = new JSONObject(config);
            synchronized (store) {
                JSONObject target = sectionName == null ? store : section(store, sectionName);
                for (Iterator<String> it = update.keys(); it.hasNext(); ) {
                    String key = it.next();
                    Object value = update.get(key);
                    JSONObject existing = target.optJSONObject(key);
                    if (value instanceof JSONObject && existing != null) {
                        JSONObject part = (JSONObject) value;
                        for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                            String k = keys.next();
                            existing.put(k, part.get(k));
                        }
                    } else {
                        target.put(key, value);
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            Logging.e("McsConfig", "bad config: " + e.getMessage());
            return false;
        }
    }
}
