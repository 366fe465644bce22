/*
 * Displays a received OA (work notification) message in the chat list.
 */
package taurus;

public class OaFromDisplayer implements MessageDisplayer {
}
