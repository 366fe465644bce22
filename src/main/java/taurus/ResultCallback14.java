package taurus;

/**
 * 调用结果的回调
 */
public interface ResultCallback14 {

    /**
     * 调用成功，返回结果
     *
     * @param result 成功调用的返回结果
     */
    void onResolve(Object result);

    /**
     * 调用失败，返回错误
     *
     * @param error 失败时的错误信息
     */
    void onReject(Object error);
}
