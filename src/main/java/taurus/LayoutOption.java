/*
 * One layout choice of the list IMInterface.getLayoutOptList returns.
 */
package taurus;

public class LayoutOption {
}
