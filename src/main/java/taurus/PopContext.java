/*
 * The context a popup runs in (its host and abilities), as its PopController and PopRenderer
 * receive it.
 */
package taurus;

public interface PopContext {
}
