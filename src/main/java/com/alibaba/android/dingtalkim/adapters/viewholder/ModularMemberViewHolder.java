/*
 * A member row of the group-member list: the member's name and check box, and whether a tap on
 * the row may pick the member.
 */
package com.alibaba.android.dingtalkim.adapters.viewholder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import taurus.R;

public class ModularMemberViewHolder extends RecyclerView.ViewHolder {

    public final CheckBox cb;
    public final TextView tvName;
    public final View ownerMark;
    private boolean selectable = true;

    public ModularMemberViewHolder(View itemView) {
        super(itemView);
        cb = itemView.findViewById(R.id.checkbox);
        tvName = itemView.findViewById(R.id.tv_contact_name);
        ownerMark = itemView.findViewById(R.id.tv_conversation_owner);
        // Taps are read from the list's touches, so the box itself takes none.
        cb.setClickable(false);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Whether a touch, in the list's coordinates, lands on this row. */
    public boolean isTouchInside(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        return x >= itemView.getLeft() && x < itemView.getRight()
                && y >= itemView.getTop() && y < itemView.getBottom();
    }
}
