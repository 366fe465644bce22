/*
 * The toolbar plug-in a chat hands to IMInterface.interactToolbarPlugin when the user taps it.
 */
package taurus;

public class ToolbarPluginViewModel {
}
