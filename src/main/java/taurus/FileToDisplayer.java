/*
 * Displays a sent file message (content type 6000) in the chat list.
 */
package taurus;

public class FileToDisplayer implements MessageDisplayer {
}
