/*
 * A document of the video SDK (kept under its short name, which the SDK's files import): the tree
 * of tracks under one document element.
 */
package taurus;

public interface Document {

    Node getDocumentElement();
}
