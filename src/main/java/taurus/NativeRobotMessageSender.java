/*
 * Sends messages on behalf of a native robot; IMInterface.getNativeRobotMessgeSender creates one per call.
 */
package taurus;

public class NativeRobotMessageSender {
}
