/*
 * Message2 implementation whose thread mode is always the constant 1.
 */
package taurus;

public class ThreadModeProvider implements Message2 {

    @Override
    public int getThreadMode() {
        return 1;
    }
}
