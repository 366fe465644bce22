/*
 * A document of the video SDK that makes its own nodes (kept under its short name, which the SDK's
 * files import): a tree of tracks that is also a NodeDocument.
 */
package taurus;

public interface ult extends Document, NodeDocument {
}
