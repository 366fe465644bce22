/*
 * The icon-font glyph that a profile-page entry shows instead of an icon resource
 * (ProfileEntryItem.getIconFont); no caller reads or writes a field of it.
 */
package com.alibaba.android.dingtalk.userbase.config.model;

public class IconFontModel {
}
