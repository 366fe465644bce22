/*
 * A document of the video SDK that makes its own nodes: a tree of tracks that is also a
 * NodeDocument.
 */
package taurus;

public interface TrackDocument extends Document, NodeDocument {
}
