/*
 * Displays a sent DX card in the chat list.
 */
package taurus;

public class DxCardToDisplayer implements MessageDisplayer {
}
