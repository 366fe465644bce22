/*
 * Describes one row of an action sheet: its id, its text (title/content) and footnote (subtitle),
 * an icon-font glyph, whether it is enabled, clickable and closes the sheet on click, and the
 * style or click handler the sheet applies to it. Every setter returns the builder for chaining.
 */
package com.alibaba.android.dingtalkui.actionsheet;

import android.content.Context;

public class DtActionSheetItemBuilder {

    private final Context mContext;
    private long mId;
    private CharSequence mText;
    private CharSequence mFootnote;
    private CharSequence mIconFont;
    private int mIconFontResId;
    private boolean mEnabled = true;
    private boolean mClickable = true;
    private boolean mDismissOnClick = true;
    private boolean mShowDivider = true;
    /** The row's style (text colours and sizes) or click handler, as the sheet knows it. */
    private Object mStyle;
    private Object mClickHandler;

    public DtActionSheetItemBuilder(Context context) {
        mContext = context;
    }

    private CharSequence string(int resId) {
        return resId == 0 || mContext == null ? null : mContext.getString(resId);
    }

    public Context getContext() {
        return mContext;
    }

    public DtActionSheetItemBuilder setId(long id) {
        mId = id;
        return this;
    }

    public DtActionSheetItemBuilder setId(int id) {
        return setId((long) id);
    }

    public DtActionSheetItemBuilder setItemId(long id) {
        return setId(id);
    }

    public long getId() {
        return mId;
    }

    public long getItemId() {
        return mId;
    }

    public DtActionSheetItemBuilder setText(CharSequence text) {
        mText = text;
        return this;
    }

    public DtActionSheetItemBuilder setTextRes(int resId) {
        return setText(string(resId));
    }

    public DtActionSheetItemBuilder setTitle(CharSequence title) {
        return setText(title);
    }

    public DtActionSheetItemBuilder setTitle(int resId) {
        return setTextRes(resId);
    }

    public DtActionSheetItemBuilder setTitleRes(int resId) {
        return setTextRes(resId);
    }

    public DtActionSheetItemBuilder setContent(CharSequence content) {
        return setText(content);
    }

    public DtActionSheetItemBuilder setContentRes(int resId) {
        return setTextRes(resId);
    }

    public DtActionSheetItemBuilder setContentText(CharSequence content) {
        return setText(content);
    }

    public DtActionSheetItemBuilder setContentText(int resId) {
        return setTextRes(resId);
    }

    public CharSequence getText() {
        return mText;
    }

    /** The row's main text. */
    public CharSequence c() {
        return mText;
    }

    /** The row's text as a header row shows it. */
    public CharSequence e() {
        return mText;
    }

    public DtActionSheetItemBuilder setSubtitle(CharSequence subtitle) {
        mFootnote = subtitle;
        return this;
    }

    public DtActionSheetItemBuilder setSubtitle(int resId) {
        return setSubtitle(string(resId));
    }

    public DtActionSheetItemBuilder setFootnote(CharSequence footnote) {
        return setSubtitle(footnote);
    }

    public DtActionSheetItemBuilder setFootnoteRes(int resId) {
        return setSubtitle(string(resId));
    }

    public CharSequence getFootnote() {
        return mFootnote;
    }

    public DtActionSheetItemBuilder setIconFont(CharSequence iconFont) {
        mIconFont = iconFont;
        return this;
    }

    public DtActionSheetItemBuilder setIconFont(int resId) {
        mIconFontResId = resId;
        return setIconFont(string(resId));
    }

    public DtActionSheetItemBuilder setIconFontResId(int resId) {
        return setIconFont(resId);
    }

    public CharSequence getIconFont() {
        return mIconFont;
    }

    public int getIconFontResId() {
        return mIconFontResId;
    }

    public DtActionSheetItemBuilder setEnabled(boolean enabled) {
        mEnabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public DtActionSheetItemBuilder setClickable(boolean clickable) {
        mClickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return mClickable;
    }

    /** Whether a divider line follows this row (on by default; the last row of a group turns it off). */
    public DtActionSheetItemBuilder showDivider(boolean showDivider) {
        mShowDivider = showDivider;
        return this;
    }

    public boolean isShowDivider() {
        return mShowDivider;
    }

    public DtActionSheetItemBuilder setDismissOnClick(boolean dismissOnClick) {
        mDismissOnClick = dismissOnClick;
        return this;
    }

    public boolean isDismissOnClick() {
        return mDismissOnClick;
    }

    public DtActionSheetItemBuilder setStyle(Object style) {
        mStyle = style;
        return this;
    }

    public DtActionSheetItemBuilder setItemStyle(Object style) {
        return setStyle(style);
    }

    public DtActionSheetItemBuilder setCallback(Object callback) {
        return setStyle(callback);
    }

    public Object getStyle() {
        return mStyle;
    }

    /** The row's style or callback. */
    public Object k() {
        return mStyle;
    }

    public DtActionSheetItemBuilder setClickHandler(Object clickHandler) {
        mClickHandler = clickHandler;
        return this;
    }

    public Object getClickHandler() {
        return mClickHandler;
    }
}
