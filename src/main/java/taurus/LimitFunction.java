/*
 * Maps the count seen in the current period to the per-minute limit to enforce.
 */
package taurus;

public interface LimitFunction {

    int getLimit(int thisPeriodValue);
}
