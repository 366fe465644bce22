/*
 * Contract for a session source that exposes an id, title and URL, and checks whether a channel is
 * allowed.
 */
package taurus;

public interface SessionSource {

	String getId();

	boolean isAllowed(String channel);

	String getTitle();

	String getUrl();

}
