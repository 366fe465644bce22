/*
 * Delivers the app's dynamically loaded resources (native libraries such as players, engines and
 * web core archives) by name. A resource registered with addResource lives in the app's
 * "dynamic_res" directory and is ready once its file is there with the registered hash. This build
 * has no delivery service, so a resource that is not already on the device is reported as not
 * available (onException) instead of being downloaded.
 */
package taurus;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceLoader {

    public static final String ERROR_NOT_AVAILABLE = "RESOURCE_NOT_AVAILABLE";

    /** Progress and outcome of a load; onStart comes first, then onSuccess or onException. */
    public interface LoadCallback<T> {
        void onStart();

        void onProgress(T progress, int percent);

        void onSuccess(T result);

        void onException(String errorCode, String errorMsg);
    }

    private static final ResourceLoader INSTANCE = new ResourceLoader();

    private final Map<String, CoreResourceInfo> resources = new ConcurrentHashMap<>();
    private volatile File root;

    public static ResourceLoader getInstance() {
        return INSTANCE;
    }

    public void addResource(Context context, CoreResourceInfo info) {
        if (context == null || info == null || info.name == null) {
            return;
        }
        root = new File(context.getFilesDir(), "dynamic_res");
        resources.put(info.name, info);
    }

    /** The local file of a registered resource, or null when the name is not registered. */
    public File getResource(String name) {
        File dir = root;
        if (dir == null || name == null || !resources.containsKey(name)) {
            return null;
        }
        return new File(dir, name);
    }

    public boolean isResourceReady(String name) {
        File file = getResource(name);
        if (file == null || !file.isFile()) {
            return false;
        }
        CoreResourceInfo info = resources.get(name);
        return info == null || info.hash == null || info.hash.equalsIgnoreCase(Md5Util.getFileMd5(file));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void load(String name, LoadCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onStart();
        if (isResourceReady(name)) {
            callback.onSuccess(null);
        } else {
            callback.onException(ERROR_NOT_AVAILABLE, name + " is not on the device and there is no delivery service");
        }
    }

    /** Loads every named resource; succeeds only when all of them are ready. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void load(List<String> names, LoadCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onStart();
        if (names != null) {
            for (String name : names) {
                if (!isResourceReady(name)) {
                    callback.onException(ERROR_NOT_AVAILABLE, name + " is not on the device and there is no delivery service");
                    return;
                }
            }
        }
        callback.onSuccess(null);
    }

    /** Loads a module (a named group of resources) the same way as a single resource. */
    @SuppressWarnings("rawtypes")
    public void loadModule(String name, LoadCallback callback) {
        load(name, callback);
    }
}
