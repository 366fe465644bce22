/*
 * A document of the video SDK that makes its own nodes (kept under its short name, which the SDK's
 * files import): createNode(type) gives a new, unattached node of that type.
 */
package taurus;

public interface NodeDocument {

    <T extends Node> T createNode(Class<T> type);
}
