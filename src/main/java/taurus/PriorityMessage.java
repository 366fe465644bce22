/*
 * A Message2 whose priority is fixed at construction and whose getThreadMode always returns 2.
 */
package taurus;

public class PriorityMessage implements Message2 {
    private int priority;

    public PriorityMessage(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
