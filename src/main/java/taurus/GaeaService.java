/*
 * The gray-release config engine: values per scope and key are kept in the Storage that the
 * config service hands in, and read with a default when absent. start asks for the values of the
 * current user; this host has no gray-config server, so nothing is fetched and the delegate is
 * told that the start failed, while the stored values (and so the defaults) stay in force.
 */
package taurus;

import android.content.Context;

import com.alibaba.taurus.grayfunc.model.ConfigServiceDelegate;
import com.alibaba.taurus.grayfunc.model.Storage;
import com.alibaba.taurus.grayfunc.model.UserInfo;

public class GaeaService {
    public static final int ERROR_NO_SERVER = -1;

    private static final GaeaService INSTANCE = new GaeaService();

    private Context context;
    private Storage storage;
    private UserInfo userInfo;
    private ConfigServiceDelegate delegate;
    private boolean initialized;
    private boolean started;

    public static GaeaService getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        initialized = true;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public synchronized void setDelegate(ConfigServiceDelegate delegate) {
        this.delegate = delegate;
    }

    public synchronized void setDatabaseHandler(Storage storage) {
        this.storage = storage;
    }

    public synchronized void prepare() {
        initialized = true;
    }

    public void start() {
        ConfigServiceDelegate d;
        synchronized (this) {
            started = initialized && userInfo != null;
            d = delegate;
        }
        if (d != null) {
            d.onConfigServiceStartedFailure(ERROR_NO_SERVER, "no gray config server in this host");
        }
    }

    public synchronized void stop() {
        started = false;
    }

    /** Asks for the values again when the engine runs (the same fetch that start makes). */
    public void reload() {
        boolean running;
        synchronized (this) {
            running = started;
        }
        if (running) {
            start();
        }
    }

    public synchronized void logout() {
        started = false;
        userInfo = null;
    }

    private synchronized String value(String scope, String key) {
        if (storage == null || key == null) {
            return null;
        }
        return storage.get(scope + "/" + key);
    }

    public String getString(String scope, String key, String defaultValue) {
        String v = value(scope, key);
        return v != null ? v : defaultValue;
    }

    public String getString(String scope, String key, long id, String defaultValue) {
        return getString(scope, key, defaultValue);
    }

    public boolean getBoolean(String scope, String key, boolean defaultValue) {
        String v = value(scope, key);
        return v != null ? Boolean.parseBoolean(v) : defaultValue;
    }

    public boolean getBoolean(String scope, String key, long id, boolean defaultValue) {
        return getBoolean(scope, key, defaultValue);
    }
}
