package taurus;

/**
 * Message2 event without fields; getThreadMode always returns 2.
 */
public class ThreadModeEventThree implements Message2 {
    @Override
    public int getThreadMode() {
        return 2;
    }
}
