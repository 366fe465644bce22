/*
 * Operations of the DingRouter implementation that DingRouterManager loads by reflection; reset is
 * the only one that DingRouterManager does not forward.
 */
package taurus;

public interface DingRouterService {
    /**
     * 激活DingRouter
     */
    void activate(ResultCallback resultCallback);

    /**
     * 断开连接
     */
    void disconnect(ConnectionListener disconnectionListener);

    /**
     * DingRouter是否已激活
     */
    boolean isActivated();

    /**
     * DingRouter是否已连接
     */
    boolean isConnected();

    /**
     * DingRouter是否可用
     */
    boolean isEnable();

    /**
     * 重置接口
     */
    void reset();

    void connect(ResultCallback resultCallback);
}
