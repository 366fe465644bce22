/*
 * Emphasised (italic) markdown text: *text*.
 */
package taurus;

public class ItalicNode extends MdNode {
}
