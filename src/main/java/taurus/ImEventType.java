/*
 * The kind of IM event a listener is added for (ImCore.addListener); no kind is named by the app's
 * code yet.
 */
package taurus;

public enum ImEventType {
}
