/*
 * Raises an optimisation level one step at a time, from LEVEL_NONE up to LEVEL_HIGH, and marks
 * each raise with a notify flag. evaluate raises it when the reported degrees stay below the limit
 * given to setLevelLimit, and evaluateForced raises it on request. Both are synchronized and share
 * the level and a counter of consecutive hits. Nothing here lowers the level.
 */
package taurus;

public class OptLevelController {

    public static class OptResult {

        public int level;
        public boolean notify;

        public OptResult(int level, boolean notify) {
            this.level = level;
            this.notify = notify;
        }

        @Override
        public String toString() {
            return StringUtils2.concat(new String[]{"Opt level :", String.valueOf(level), ", notify : ", String.valueOf(notify)});
        }
    }

    public static final boolean ENABLED = true;
    public static final boolean NOTIFY_ENABLED = true;

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MID = 2;
    public static final int LEVEL_HIGH = 3;

    /**
     * The number of consecutive low readings needed before a raise.
     */
    private static final int LEVEL_LIMIT = 2;

    private int consecutiveCount;
    private int levelLimit;

    private volatile int level;

    public OptLevelController() {
        consecutiveCount = 0;
        levelLimit = LEVEL_NONE;
        level = LEVEL_NONE;
    }

    public void setLevelLimit(int levelLimit) {
        this.levelLimit = levelLimit;
    }

    /**
     * Increments the level and clamps it at LEVEL_HIGH, so a level of 3 stays 3.
     */
    private int raiseLevel() {
        level++;
        if (level >= LEVEL_HIGH) {
            level = LEVEL_HIGH;
        }

        return level;
    }

    public synchronized OptResult evaluate(int currentDegree) {
        // Starts from the current level with notify false, which is what gets returned when no
        // raise happens.
        OptResult result = new OptResult(level, false);

        // A limit above LEVEL_LOW counts degrees strictly below it. A limit of LEVEL_LOW counts
        // degrees of 1 or less. A limit of LEVEL_NONE never counts and only resets the counter.
        if ((levelLimit > LEVEL_LOW && currentDegree < levelLimit)
                || (levelLimit == LEVEL_LOW && currentDegree <= LEVEL_LOW)) {
            consecutiveCount++;
            // With a limit of 3, degree 2 on two calls in a row raises the level on the second
            // call (count 1, then 2) and resets the count; a degree of exactly LEVEL_LOW raises
            // the level on its first hit.
            if (consecutiveCount >= LEVEL_LIMIT || currentDegree == LEVEL_LOW) {
                consecutiveCount = 0;
                result.level = raiseLevel();
                result.notify = true;
            }
        } else {
            consecutiveCount = 0;
        }

        return result;
    }

    public synchronized OptResult evaluateForced(boolean shouldOpt) {
        OptResult result = new OptResult(level, false);

        if (shouldOpt) {
            result.level = raiseLevel();
            result.notify = true;
        }

        return result;
    }

    public boolean isAtLeastMid() {
        return level >= LEVEL_MID;
    }

    public boolean isAtLeastLow() {
        return level >= LEVEL_LOW;
    }
}
