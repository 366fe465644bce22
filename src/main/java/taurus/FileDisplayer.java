/*
 * Displays a received file message (content type 6000) in the chat list.
 */
package taurus;

public class FileDisplayer implements MessageDisplayer {
}
