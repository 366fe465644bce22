/*
 * Plain holder pairing display text with a Runnable and an optional Integer code.
 */
package taurus;

public class ActionInfo {
    public String text;
    public Runnable action;
    public Integer code;
}
