/*
 * Holds a single process-wide ConfControlView. The first setProvider call wins, later calls are
 * ignored, and getProvider returns null until that first call.
 */
package taurus;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ToastProvider {
    private static final String TAG = "Toast";
    private static ConfControlView provider;
    private static AtomicBoolean initialized = new AtomicBoolean();

    public static ConfControlView getProvider() {
        return provider;
    }

    public static void setProvider(ConfControlView inst) {
        if (initialized.get()) {
            return;
        }
        initialized.set(true);
        provider = inst;
    }

    private ToastProvider(){}
}
