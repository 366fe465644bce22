/*
 * Holds one pending TypeFilterState in a static field and gives it the outcome of an asynchronous
 * operation. complete and fail each deliver once and then clear the field, so only the first of
 * them reaches the callback. cancel calls apply but leaves the callback set.
 */
package taurus;

/**
 * Callback Manager
 */
public class PendingCallback {

    private static TypeFilterState callback;

    /**
     * Set callback for asynchronous operation
     */
    public static void setCallback(TypeFilterState callback) {
        PendingCallback.callback = callback;
    }

    /**
     * Operation completed, notify the callback
     */
    public static void complete(String name) {
        if (callback != null) {
            callback.setSearchKeyword(name);
            callback = null;
        }
    }

    public static void cancel() {
        if (callback != null) {
            callback.apply();
        }
    }

    public static void fail(int result, String message) {
        if (callback != null) {
            callback.setError(result, message);
            callback = null;
        }
    }
}
