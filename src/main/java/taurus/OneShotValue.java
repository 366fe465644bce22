/*
 * Wraps a value so that getContentIfNotHandled returns it once and then null, while peekContent
 * always returns it. A stored null cannot be told apart from a consumed value.
 */
package taurus;

/**
 * 确保只会被处理一次
 */
public class OneShotValue<T> {
    private final T value;
    private boolean consumed = false;

    public OneShotValue(T value) {
        this.value = value;
    }

    /**
     * 取 value, 只会处理一次
     */
    public T getContentIfNotHandled() {
        if (consumed) {
            return null;
        }
        consumed = true;
        return value;
    }

    /**
     * 取 value, 可多次调用
     */
    public T peekContent() {
        return value;
    }
}
