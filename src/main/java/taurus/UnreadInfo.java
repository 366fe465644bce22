/*
 * The unread mark of a settings row (BaseSettingMenu.getUnread); a row without one returns null.
 */
package taurus;

public class UnreadInfo {
}
