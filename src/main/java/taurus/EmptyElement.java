/*
 * Empty class that declares no members and extends no LineInfo type.
 */
package taurus;

public class EmptyElement {
}
