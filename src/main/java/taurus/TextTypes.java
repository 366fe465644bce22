/*
 * String constants naming five kinds of text event, shared through an interface.
 */
package taurus;

public interface TextTypes {
    String TYPE_UPDATE = "update";
    String TYPE_NEW = "new";
    String TYPE_REMINDER = "reminder";
    String TYPE_REMOVED = "removed";
    String TYPE_CANCEL = "cancel";
}
