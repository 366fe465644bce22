/*
 * Displays a received picture in the chat list.
 */
package taurus;

public class ImageFromDisplayer implements MessageDisplayer {
}
