/*
 * The chat's multi-select mode as its select handlers see it: a handler (NoteMsgSelectHandler,
 * ...) calls exitSelectMode once it has dealt with the selected messages, whatever the outcome.
 */
package taurus;

public interface SelectManager {

    void exitSelectMode();
}
