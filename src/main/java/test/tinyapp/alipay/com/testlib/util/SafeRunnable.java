/*
 * Wraps a runnable so that any Throwable it throws, Errors included, goes to onException, which
 * ignores it unless a subclass overrides it.
 */
package test.tinyapp.alipay.com.testlib.util;

public class SafeRunnable implements Runnable {

    private final Runnable mNeedWrapped;

    public SafeRunnable(Runnable runnable) {
        mNeedWrapped = runnable;
    }

    @Override
    public void run() {
        try {
            mNeedWrapped.run();
        } catch (Throwable e) {
            onException(e);
        }
    }

    public void onException(Throwable e) {

    }
}
