/*
 * A named stage of a traced operation, as a StageTracker keeps it.
 */
package taurus;

public interface Stage {
}
