/*
 * A node of the video SDK's document tree (kept under its short name, which the SDK's files
 * import): tracks and drawing elements hang under a document element, each knowing its parent and
 * its children in order.
 */
package taurus;

import java.util.List;

public interface Node {

    Node getParentNode();

    List<Node> getChildNodes();

    /**
     * Adds the child last; it leaves the parent it had.
     */
    void appendChild(Node child);

    void removeChild(Node child);
}
