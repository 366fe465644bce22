/*
 * Base for weighted level sources. A subclass computes a value in getUsagePercent, typically by
 * banding with toLevel, and getLevel scales that value by the weight.
 */
package taurus;

public abstract class PerformanceTracker implements LevelProvider {
    protected abstract int getUsagePercent();

    private final float weight;

    public PerformanceTracker(float weight) {
        this.weight = weight;
    }

    private static final int[] LEVEL_THRESHOLDS = {
            10, 5,
    };

    // Index of the first threshold the value reaches; values below all thresholds get the highest level.
    protected int toLevel(int usagePercent) {
        // Traces: 12 gives 0, 7 gives 1, 3 gives 2, and -1 or any other negative value gives -1.
        if (-1 == usagePercent) {
            return -1;
        }
        int level = -1;
        for(int i = 0 ; i < LEVEL_THRESHOLDS.length; ++i) {
            if (usagePercent >= LEVEL_THRESHOLDS[i]) {
                level = i;
                break;
            }
        }
        if (-1 == level && usagePercent >= 0) {
            level = LEVEL_THRESHOLDS.length;
        }
        return level;
    }

    @Override
    public final int getLevel() {
        // Example: weight 1.5 with a value of 1 gives 1.5, which Math.round turns into 2.
        return Math.round(weight * getUsagePercent());
    }
}
