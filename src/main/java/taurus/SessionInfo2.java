/*
 * Plain mutable holder of three string fields, with no behavior or validation.
 */
package taurus;

public class SessionInfo2 {
    public String id;
    public String name;
    public String value;
}
