/*
 * Displays a sent OA (work notification) message in the chat list.
 */
package taurus;

public class OaToDisplayer implements MessageDisplayer {
}
