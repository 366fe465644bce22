package taurus;

/**
 * Native-side channel to Dart: send expects no reply, sendWithCallback routes the reply to a
 * ResponseCallback3, and registerHandler installs a MessageHandler for incoming messages.
 */
public interface FlutterMessenger {
    /**
     * 单向发送，不需要回调
     *
     * @param method    方法名
     * @param arguments 参数，一般为JSON串或者为Map
     */
    void send(String method, Object arguments);

    /**
     * @param method    方法名
     * @param arguments 参数
     * @param callback  返回回调
     */
    void sendWithCallback(String method, Object arguments, ResponseCallback3 callback);

    /**
     * 注册Msg的处理者
     *
     * @param handler 消息处理者
     */
    void registerHandler(MessageHandler handler);
}
