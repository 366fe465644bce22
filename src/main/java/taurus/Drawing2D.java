/*
 * A 2D drawing element of a video SDK document (kept under its short name, which the SDK's files
 * import): a node of the document tree; a parsed Drawing2D becomes an AbstractDrawing2D.
 */
package taurus;

public interface Drawing2D extends Node {
}
