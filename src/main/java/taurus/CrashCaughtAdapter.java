/*
 * Forwards each caught crash to the wrapped CrashHandler and returns that handler's map; with no
 * handler set it returns null instead.
 */
package taurus;

import java.util.Map;

/**
 * 捕获异常监听器的适配器, 当监听到异常时, 向 delegate 转发处理过程
 */
public class CrashCaughtAdapter implements CrashCaughtListener {

    private CrashHandler delegate;

    public CrashCaughtAdapter(CrashHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public Map<String, Object> onCrashCaught(Thread t, Throwable e) {
        if (delegate != null) {
            return delegate.handleCrash(t, e);
        }

        return null;
    }
}
