/*
 * Stand-in for the ShortcutBadger library's failure type (me.leolin.shortcutbadger): thrown when a
 * badge count cannot be handed to the launcher.
 */
package me.leolin.shortcutbadger;

public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }
}
