/*
 * The tracking form of a message, from IMInterface.convertMessageToTrackInfo.
 */
package taurus;

public class MessageTrackInfo {
}
