/*
 * Output side of a link between two nodes of the video SDK's media graph (kept under its short
 * name, which the SDK's files import): typed links such as TextureOutputLink say what is written.
 */
package taurus;

public interface OutputLink {
}
