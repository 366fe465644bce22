/*
 * Told by GuideLauncher when the user has dismissed a guide that it showed.
 */
package taurus;

public interface GuideDismissListener {

    void onDismiss();
}
