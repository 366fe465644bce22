/*
 * A process-wide instance created lazily: get() calls newInstance() once, on first use, and returns
 * that instance from then on (ServerConfigManager keeps its single manager this way).
 */
package taurus;

public abstract class SingletonHolder<T> {

    private volatile T instance;

    protected abstract T newInstance();

    public final T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = newInstance();
                    instance = result;
                }
            }
        }
        return result;
    }
}
