/*
 * Holds the string topic names that tag signaling, subscribe, publish and conference messages.
 */
package taurus;

public class SignalingTopics {
  public final static String SIGNALING = "signaling";
  /**
   * subscribe signaling
   */
  public final static String SUBSCRIBE = "subscribe";
  /**
   * publish signaling
   */
  public final static String PUBLISH = "publish";
  /**
   * conference signaling
   */
  public final static String CONFERENCE = "conference";
}
