/*
 * Task handling of the call screens: whether a call screen that finishes should first move its task
 * to the back. It should when the app runs more than one task (the call screen opened in its own task
 * from a notification or the floating window), so finishing it does not bring another of the app's
 * tasks to the front in its place.
 */
package taurus;

public final class ConfTaskHelper {

    private ConfTaskHelper() {
    }

    public static boolean shouldMoveTaskToBack() {
        return TeleConfTools.hasMultipleTasks(AppContextHolder.getInstance().getContext());
    }
}
