/*
 * Keeps the limit at maxValue until the period count passes it, then halves it for every further
 * maxValue counted, never below 1: with 60, counts 0, 60, 120 and 180 give 60, 60, 30 and 15.
 */
package taurus;

 class ProgressiveLimitFunction implements LimitFunction {

    private final int maxValue;

    public ProgressiveLimitFunction(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public int getLimit(int thisPeriodValue) {
        return Math.min(maxValue, (int)decayFactor(thisPeriodValue));
    }

    private float decayFactor(int thisPeriodValue) {
        return Math.max(1f, (1f / (float)Math.pow(2, ((float)thisPeriodValue - maxValue) / maxValue)) * maxValue);
    }
}
