/*
 * Fallback ViewPlugin whose isVisible returns true on every call. PstnConfContainer uses it as the
 * default for both of its slots.
 */
package taurus;

/**
 * {@link ViewPlugin} that always reports visible.
 */
public class TrueSlot implements ViewPlugin {

    @Override
    public Boolean isVisible() {
        return true;
    }
}
