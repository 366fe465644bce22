/*
 * Displays a sent location message in the chat list.
 */
package taurus;

public class GeoToDisplayer implements MessageDisplayer {
}
