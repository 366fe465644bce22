/*
 * The parameters a popup is opened with, as its PopController and PopRenderer receive them.
 */
package taurus;

public interface PopParams {
}
