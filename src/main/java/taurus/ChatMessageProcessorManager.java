/*
 * Keeps the processors that handle chat messages; IMInterface.getChatMessageProcessorManager hands it out.
 */
package taurus;

public class ChatMessageProcessorManager {
}
