/*
 * Declares an empty public class with no members in package taurus.
 */
package taurus;

public class EmptyMarker2 {
}
