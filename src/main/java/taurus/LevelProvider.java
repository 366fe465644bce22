/*
 * A single-method contract for anything that reports an integer level, such as the trackers
 * DevicePerformanceMonitor averages.
 */
package taurus;

public interface LevelProvider {
    int getLevel();
}
