/*
 * Strongly emphasised (bold) markdown text: **text**.
 */
package taurus;

public class BoldNode extends MdNode {
}
