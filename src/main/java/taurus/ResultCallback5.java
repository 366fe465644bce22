/*
 * Single-method callback delivering one result of type T.
 */
package taurus;

/**
 * 内部标准流程使用的监听器
 */
public interface ResultCallback5<T> {
    void onResult(T object);
}
