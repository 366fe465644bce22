/*
 * The answer of a pre-send text check: whether the text may be sent, and the message to show (the
 * text itself when it passes, a tip when it is blocked).
 */
package taurus;

public class CheckResult {
    public boolean passed;
    public String message;
}
