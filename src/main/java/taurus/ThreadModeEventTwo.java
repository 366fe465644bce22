package taurus;

/**
 * Field-less Message2 event whose getThreadMode always returns 2.
 */
public class ThreadModeEventTwo implements Message2 {
    @Override
    public int getThreadMode() {
        return 2;
    }
}
