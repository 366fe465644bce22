/*
 * The IM module's home-screen shortcuts; IMInterface.getShortcutModule hands it out.
 */
package taurus;

public class ShortcutModule {
}
