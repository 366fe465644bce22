package taurus;

/**
 * Message2 event whose getThreadMode returns 2, carrying a public priority value.
 */
public class ThreadModeEventOne implements Message2 {
    @Override
    public int getThreadMode() {
        return 2;
    }

    public int priority;
}
