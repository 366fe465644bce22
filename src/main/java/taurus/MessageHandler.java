/*
 * Receives a Dart message as a FlutterResult and may answer through the ResponseCallback3.
 */
package taurus;

public interface MessageHandler {
    /**
     * 接受Dart侧发送的消息，执行对应的消息处理逻辑，回调callback可选择性响应
     *
     * @param msg      Dart侧发过来的消息
     * @param callback 执行结果的回调
     */
    void handle(FlutterResult msg, ResponseCallback3 callback);
}
