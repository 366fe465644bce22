/*
 * Lazily created singleton that loads the native FFI libraries on a worker thread and then
 * installs FlutterFfiInterfaceImpl as the DTFFI interface.
 */
package taurus;

import com.alibaba.dingtalk.flutter_ffi.DTFFI;

public class FfiManager {

    private static final String TAG = "DTFFIManager";

    private static volatile FfiManager instance;

    private FfiManager() {

    }

    public static FfiManager getInstance() {
        if (instance == null) {
            synchronized (FfiManager.class) {
                if (instance == null) {
                    instance = new FfiManager();
                }
            }
        }

        return instance;
    }

    public void loadFfiLibrary() {
        // Loading runs off the caller's thread, so this returns at once; any failure, including
        // link errors, is caught as Throwable and only logged.
        ActivityUtils.createWorker(TAG).start(new Runnable() {
            @Override
            public void run() {
                try {
                    // dmojo_support is loaded before flutter_ffi, and the interface is set only
                    // after both loads succeed.
                    NativeLibraryLoader2.loadLibrary("dmojo_support");
                    NativeLibraryLoader2.loadLibrary("flutter_ffi");
                    DTFFI.setFfiInterface(new FlutterFfiInterfaceImpl());
                    FlutterLogger.log(TAG, "load flutter ffi library success");
                } catch (Throwable t) {
                    FlutterLogger.log(TAG, "load flutter ffi library failed", t);
                }
            }
        });
    }
}
