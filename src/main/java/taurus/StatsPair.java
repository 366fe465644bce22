/*
 * Mutable holder for two int values, a primary and a secondary.
 */
package taurus;

public class StatsPair {

    public int primary;
    public int secondary;
}
