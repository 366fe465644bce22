/*
 * A client of the video SDK's composition engine (kept under its short name, which the SDK's files
 * import), which composes a project's document into frames.
 */
package taurus;

public interface CompositionClient {
}
