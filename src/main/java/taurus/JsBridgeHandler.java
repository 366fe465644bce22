/*
 * Entry point for JavaScript bridge calls. It takes a JSON command and a callback id, returns a
 * result, can be released and also receives app lifecycle callbacks.
 */
package taurus;

public interface JsBridgeHandler extends AppInstance.LifecycleCallback {
    /**
     * 接收来自js的指令，返回一个结果
     *
     * @param context 包含method，params字段的json Object字符串，其中method格式为moduleName.methodName
     * @return 指令执行结果
     */
    Object invoke(String context, String callbackId);

    /**
     * 释放方法
     */
    void release();
}
