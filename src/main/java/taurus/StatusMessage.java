/*
 * Pairs an int status code with a message string and has no behaviour.
 */
package taurus;

public class StatusMessage {
    public int code;
    public String message;

    public StatusMessage() {
    }
}
