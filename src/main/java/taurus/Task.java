/*
 * A unit of work whose single execute method performs the whole action.
 */
package taurus;

public interface Task {
    void execute();
}
