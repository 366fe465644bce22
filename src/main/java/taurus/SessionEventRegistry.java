/*
 * Registry through which components add and remove SessionEventListeners, each of which receives
 * session events as SystemMessage objects via onSessionEvent.
 */
package taurus;

/**
 * 用于组件或者内部接收会议事件的回调
 */
public interface SessionEventRegistry extends MeetingComponent {
    /**
     * 添加事件监听器
     *
     * @param listener 监听器
     */
    void addListener(SessionEventListener listener);

    /**
     * 移除事件监听器
     *
     * @param listener 监听器
     */
    void removeListener(SessionEventListener listener);

    public interface SessionEventListener {

        /**
         * 当session的事件被触发
         *
         * @param message 事件
         */
        void onSessionEvent(SystemMessage message);



    }
}
