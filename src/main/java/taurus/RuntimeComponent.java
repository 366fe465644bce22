/*
 * Lifecycle hooks that an owning screen forwards to a runtime component, plus an executor setter
 * and a bridge call. exec routes a call by service, action and method, passes the args and a
 * callback context, and returns the result as a string.
 */
package taurus;

import android.content.Intent;

import java.util.concurrent.Executor;

public interface RuntimeComponent {

    /**
     * Default value for exec's retryCount.
     */
    public static final int DEFAULT_RETRY_COUNT = 5;

    public void setExecutorService(Executor executorService);

    public void handleNewIntent(Intent intent);

    public void handleCreate();

    public void handleResume();

    public void handlePause();

    public void handleDestroy();

    public void handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 提供一套标准的带callbackId的bridge调用方式
     * @return method执行结果
     */
    public String exec(String service, String action, String method, String args, String callbackContext,
                       boolean validate, int retryCount);
}
