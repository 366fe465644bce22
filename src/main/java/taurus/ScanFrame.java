/*
 * Mutable holder for a named rectangle: position, size and rotation angle, all as floats.
 */
package taurus;

public class ScanFrame {
    public String name;
    public float x;
    public float y;
    public float width;
    public float height;
    public float angle;
}
