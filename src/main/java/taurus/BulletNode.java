/*
 * One item of a bulleted markdown list: - text.
 */
package taurus;

public class BulletNode extends MdNode {
}
