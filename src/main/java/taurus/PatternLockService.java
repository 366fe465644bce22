/*
 * The app-lock (gesture pattern) service as other modules see it: whether the lock is switched on
 * and whether the app is locked right now. The pattern-lock module registers its implementation
 * with ServiceLocator.
 */
package taurus;

public interface PatternLockService {
    boolean isEnabled();

    boolean isLocked();
}
