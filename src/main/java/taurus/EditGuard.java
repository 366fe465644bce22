/*
 * Interface reporting editability and whether a given TextLayout may be applied.
 */
package taurus;

public interface EditGuard {
    boolean isEditable();

    boolean canApply(TextLayout layout);
}
