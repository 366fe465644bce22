/*
 * Holds two int limits in the nested Codes: MAX_COUNT 12 and MIN_COUNT 4.
 */
package taurus;

public interface ConstantsHolder {
    interface Codes {
        int MAX_COUNT = 12;
        int MIN_COUNT = 4;
    }
}
