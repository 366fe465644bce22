/*
 * A RequestSpec that also supplies the server path for an app badge query.
 */
package taurus;

public interface BadgeRequestSpec extends RequestSpec {
    String getBadgePath();
}
