/*
 * Displays a received location message in the chat list.
 */
package taurus;

public class GeoDisplayer implements MessageDisplayer {
}
