package taurus;

/**
 * LinkableSession的API，用来把一个Session关联到另一个Session上
 *
 */
public interface LinkableSession extends Session {

  /**
   * 把session关联到当前session
   *
   * @param session session
   */
  void attach(Session session);

  /**
   *
   * 从当前session移除链接
   *
   * @param session session
   */
  void detach(Session session);

}
