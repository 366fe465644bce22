/*
 * Displays a sent picture in the chat list.
 */
package taurus;

public class ImageToDisplayer implements MessageDisplayer {
}
