/*
 * Displays a received DX card in the chat list.
 */
package taurus;

public class DxCardDisplayer implements MessageDisplayer {
}
