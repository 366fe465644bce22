/*
 * A text message for a chat robot's webhook (the app's crash and codec reports).
 */
package taurus;

public class RobotMessage {
    public String text;
}
