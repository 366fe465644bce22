/*
 * One node of a parsed markdown document (the document itself is the root node). The kinds of
 * node the renderers style (bold, italic, heading, bullet, link) are its subclasses.
 */
package taurus;

public class MdNode {
}
