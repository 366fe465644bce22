/*
 * The icon of a slash command (CommandModel.icon), as the native command engine hands it over with
 * the command; the app reads nothing from it itself.
 */
package taurus;

public final class CommandIcon {

    public CommandIcon() {
    }
}
