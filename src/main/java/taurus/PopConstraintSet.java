/*
 * The constraint set a pop-up layout responds to (PopLayoutHandler.onTrigger). No code in the tree
 * reads a member of it, so it declares none.
 */
package taurus;

public class PopConstraintSet {
}
