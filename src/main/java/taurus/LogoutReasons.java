/*
 * String constants naming why a logout happened: relogin, failed pattern, or forced logout.
 */
package taurus;

public class LogoutReasons {

  /**
   * 重新登录
   */
  public static final String RELOGIN = "relogin";
  /**
   * 手势错误登出
   */
  public static final String PATTERN_LOCK_ERROR = "pattern_lock_error";
  /**
   * 强制登出
   */
  public static final String FORCE_LOGOUT = "force_logout";

}
