/*
 * Holds the shared int constant INVALID_ID, fixed at -1.
 */
package taurus;

public class Constants2 {
  public static final int INVALID_ID = -1;
}
