/*
 * Contract for a task executor: Runnables arrive with a String and JSONObject through post or
 * postDelayed, and failures are reported via ErrorCallback.
 */
package taurus;

import org.json.JSONObject;

public interface TaskRunner {
    void post(Runnable runnable, String str, JSONObject jSONObject);

    void postDelayed(Runnable runnable, String str, JSONObject jSONObject);

    void setErrorCallback(ErrorCallback errorCallback);

    void start();

    void stop();

    void updateRange(long j, long j2);

    public interface ErrorCallback {
        void onError(Throwable th);
    }
}
