package taurus;

/**
 * 结果回调
 */
public interface AccountResultCallback<T> extends ResultCallback<T> {
}
