package taurus;

/**
 * Interface of the session factory.
 *
 */
public interface SessionFactory {

  /**
   * 创建新的Session
   * @param sessionId session的标识
   *
   * @return 该session的操作句柄。
   */
  Session getSession(String sessionId);

  /**
   * 通过配置参数来创建新的session
   *
   * @param sessionId session的标识
   * @param config session的配置参数
   *
   * @return 返回这个session的Handle
   */
  Session getSessionWithConfig(String sessionId, SessionConfig2 config);

}
