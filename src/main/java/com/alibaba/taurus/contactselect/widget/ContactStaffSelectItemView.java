/*
 * One person row of the contact picker: a check mark (shown in multi-select mode, show type 4),
 * the avatar, the shown name and, for a person of another domain, that domain's tag. setData takes
 * the row's state: "select" and "unSelect" check or clear the mark, "required" keeps it checked and
 * the row fixed, "disable" greys the row out; "normal" leaves the mark as set before.
 */
package com.alibaba.taurus.contactselect.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

public class ContactStaffSelectItemView extends LinearLayout {

    public static final int SHOW_TYPE_SINGLE = 0;
    public static final int SHOW_TYPE_MULTI = 4;

    private final CheckBox checkView;
    private final AvatarImageView avatarView;
    private final TextView nameView;
    private final TextView domainTagView;

    public ContactStaffSelectItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        checkView = new CheckBox(context);
        checkView.setClickable(false);
        checkView.setFocusable(false);
        addView(checkView);
        avatarView = new AvatarImageView(context);
        int avatarSize = (int) (40 * context.getResources().getDisplayMetrics().density);
        addView(avatarView, new LayoutParams(avatarSize, avatarSize));
        nameView = new TextView(context);
        nameView.setPadding(padding, 0, padding, 0);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        domainTagView = new TextView(context);
        domainTagView.setVisibility(GONE);
        addView(domainTagView);
    }

    public void setShowType(int showType) {
        checkView.setVisibility(showType == SHOW_TYPE_MULTI ? VISIBLE : GONE);
    }

    /** Shows the tag of the person's domain when it is not the domain the list was queried in. */
    public void setDomainTag(String domainTag, String domain, String queryDomain) {
        boolean otherDomain = !TextUtils.isEmpty(domainTag) && !TextUtils.equals(domain, queryDomain);
        domainTagView.setText(otherDomain ? domainTag : null);
        domainTagView.setVisibility(otherDomain ? VISIBLE : GONE);
    }

    public void setData(String avatar, String name, String displayName, String subTitle, String type) {
        avatarView.setAvatar(name, avatar);
        nameView.setText(TextUtils.isEmpty(subTitle) ? displayName : displayName + " " + subTitle);
        switch (type) {
            case "select":
                setChecked(true, true);
                break;
            case "unSelect":
                setChecked(false, true);
                break;
            case "required":
                setChecked(true, false);
                break;
            case "disable":
                setChecked(false, false);
                break;
            default:
                break;
        }
    }

    private void setChecked(boolean checked, boolean enabled) {
        checkView.setChecked(checked);
        setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        checkView.setChecked(selected);
    }

    /**
     * Greys the row out or back; the row still takes taps, so the list can tell why a disabled
     * person cannot be chosen.
     */
    @Override
    public void setEnabled(boolean enabled) {
        checkView.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
