/*
 * Marks the values that the conference code hands on without looking into them (the access info
 * of a conference, client info, conference and stats events); it declares no members.
 */
package taurus;

public interface EmptyMarker {
}
