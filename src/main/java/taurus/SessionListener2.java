/*
 * A callback interface that receives each SessionEvent through onSession.
 */
package taurus;

/**
 * Session事件监听器
 *
 */
public interface SessionListener2 {

  void onSession(final SessionEvent sessionEvent);

}
