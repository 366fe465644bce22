/*
 * A flowing list of tags (the search history of the global search page): each TagItem is a small
 * labelled chip in the app's row-wrapping TagLayout. A tap on a chip is reported with its position
 * and item.
 */
package com.alibaba.taurus.widget.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.teleconf.mozi.v3.view.TagLayout;

import java.util.List;

public class TagListView extends FrameLayout {

    public interface OnTagClickListener {
        void onTagClick(int position, TagItem tagItem);
    }

    private final TagLayout tagLayout;
    private OnTagClickListener onTagClickListener;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagLayout = new TagLayout(context);
        addView(tagLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void clearTags() {
        tagLayout.removeAllViews();
    }

    public void addTags(List<TagItem> items) {
        for (TagItem item : items) {
            final int position = tagLayout.getChildCount();
            TextView chip = new TextView(getContext());
            int pad = Math.round(6 * getResources().getDisplayMetrics().density);
            chip.setPadding(pad * 2, pad, pad * 2, pad);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            chip.setTextColor(0xFF333333);
            chip.setBackgroundColor(0xFFF2F3F5);
            chip.setSingleLine(true);
            chip.setText(item.getTitle());
            chip.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(position, item);
                }
            });
            tagLayout.addView(chip);
        }
    }
}
