/*
 * A frame layout that inflates one drop-down menu item row and offers setters for its text, icon,
 * divider line and vertical margins. All constructors chain into the three-argument one, which
 * inflates the layout and caches the child views before any setter can run.
 */
package com.alibaba.lightapp.runtime.miniapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.R;

import taurus.BackgroundTaskFactory;

public class NavDropView extends FrameLayout {

    private RelativeLayout mItemLayout;
    private TextView mText;
    private ImageView mIcon;
    private View mLine;

    public NavDropView(Context context) {
        this(context, null);
    }

    public NavDropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavDropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // init views
        initViews();
    }

    /**
     * Inflates into this view itself, then caches the children by id. The setters assume these ids
     * exist in the layout, so a missing one makes the matching setter throw NullPointerException.
     * A subclass that overrides this must still assign the fields.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.miniapp_nav_drop_menu_item, this);

        mItemLayout = (RelativeLayout) findViewById(R.id.list_item_layout);
        mText = (TextView) findViewById(R.id.item_text);
        mIcon = (ImageView) findViewById(R.id.item_icon);
        mLine = findViewById(R.id.h_line);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
    }

    public void setLineVisible(boolean isShow) {
        // GONE rather than INVISIBLE, so the hidden line takes no space.
        mLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setMarginTop(int marginTop) {
        // The cast requires the item layout to have RelativeLayout params. The argument is treated
        // as dp and converted to pixels by dp2px. Setting the params back is what applies the new
        // margin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mItemLayout.getLayoutParams();
        params.topMargin = BackgroundTaskFactory.dp2px(getContext(), marginTop);
        mItemLayout.setLayoutParams(params);
    }

    public void setMarginBottom(int marginBottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mItemLayout.getLayoutParams();
        // Same path as setMarginTop, but it changes only the bottom margin and leaves the top
        // margin unchanged.
        params.bottomMargin = BackgroundTaskFactory.dp2px(getContext(), marginBottom);
        mItemLayout.setLayoutParams(params);
    }
}
