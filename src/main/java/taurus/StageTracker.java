/*
 * Keeps the stages of a traced operation by name; getStage gives the one of that name, or null.
 */
package taurus;

public interface StageTracker {

    Stage getStage(String name);
}
