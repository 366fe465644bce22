/*
 * One cell of the message-box strip: an icon, a title, either an unread count or a no-remind dot,
 * and a thin divider at its end edge. Its width is always the screen width divided by itemCount,
 * recomputed on every measure, and its height is fixed at 50dp, whatever its parent asks. The
 * title's maximum width is taken from that cell width less room for the icon, a "99+" badge and
 * padding, so the adapter must set the count before the title. Which badge shows depends on both
 * showReminderCount and the count.
 */
package com.alibaba.taurus.im.notification.banner.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.doraemon.androidutils.DisplayUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import taurus.DensityUtil2;
import taurus.ResourceIds7;

/**
 * 消息窗口横向滚动Item View
 */
public class MessageBoxView extends FrameLayout {
    private TUrlImageView iconImage;
    private TextView titleView;
    private View itemView;
    private TextView unreadTipView;
    private View noRemindTipView;
    private View dividerView;

    private int itemWidth;
    private int itemHeight;
    private boolean showReminderCount = true;

    /**
     * Divisor for the cell width; it must be above zero. It stays 3 until the adapter sets the
     * real item count.
     */
    private int itemCount = 3;

    public MessageBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * requestLayout only schedules a layout pass, so assigning the field afterwards is still seen
     * by the next onMeasure. A count of 0 would cause division by zero on the next measure.
     */
    public void setItemCount(int count) {
        if (itemCount != count) {
            requestLayout();
        }

        itemCount = count;
    }

    public MessageBoxView(@NonNull Context context) {
        this(context, null);
    }

    public MessageBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The width here uses the default count of 3, because setItemCount cannot run before the
     * constructor finishes.
     */
    private void initView(Context context) {
        itemWidth = DisplayUtils.getScreenWidth(getContext()) / itemCount;

        LayoutInflater.from(context).inflate(ResourceIds7.LayoutIds.message_box_item_view, this);

        itemView = findViewById(ResourceIds7.ViewIds.banner_item);
        LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;

        itemHeight = DensityUtil2.toPx(context, 50);

        iconImage = findViewById(ResourceIds7.ViewIds.banner_icon);
        titleView = findViewById(ResourceIds7.ViewIds.banner_title);
        unreadTipView = findViewById(ResourceIds7.ViewIds.unread_tip_remind);
        noRemindTipView = findViewById(ResourceIds7.ViewIds.unread_tip_no_remind);

        // The divider is 1px wide and 22dp tall, centred vertically at the end edge on top of the
        // inflated layout.
        dividerView = new View(getContext());
        dividerView.setBackgroundColor(getResources().getColor(ResourceIds7.ColorIds.message_box_divider));
        LayoutParams dividerLayoutParams = new LayoutParams(1, DensityUtil2.toPx(context, 22));
        dividerLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        addView(dividerView, dividerLayoutParams);
    }

    /**
     * The parent's measure specs are ignored; on a 1080px-wide screen with 4 items each cell is
     * 270px wide and 50dp tall.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth = DisplayUtils.getScreenWidth(getContext()) / itemCount;
        setMeasuredDimension(itemWidth, itemHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    public void setShowReminderCount(boolean show) {
        showReminderCount = show;
    }

    /**
     * A count of 0 or less hides both badges and never touches the text.
     */
    public void setReminderCount(int count) {
        if (count <= 0) {
            unreadTipView.setVisibility(GONE);
            noRemindTipView.setVisibility(GONE);
            return;
        }

        // Counts above 99 are capped, so 120 shows "99+" and 7 shows "7".
        String showCount = count > 99 ? "99+" : count + "";
        if (showReminderCount) {
            unreadTipView.setText(showCount);
            unreadTipView.setVisibility(VISIBLE);
            noRemindTipView.setVisibility(GONE);
        } else {
            noRemindTipView.setVisibility(VISIBLE);
            unreadTipView.setVisibility(GONE);
        }
    }

    public void setBannerTitle(String title) {
        titleView.setText(title);
        updateTitleWidth();
    }

    /**
     * A given drawable wins unless it is a ColorDrawable with color 0, which is fully transparent;
     * in that case, as with null, the URL is loaded. The placeholder and error image are set
     * either way.
     */
    public void setIconImage(String iconImageUrl, Drawable iconMonochromeDrawable) {
        if (iconMonochromeDrawable != null) {
            if (iconMonochromeDrawable instanceof ColorDrawable) {
                if (((ColorDrawable) iconMonochromeDrawable).getColor() == 0) {
                    iconImage.setImageUrl(iconImageUrl);
                } else {
                    iconImage.setImageDrawable(iconMonochromeDrawable);
                }
            } else {
                iconImage.setImageDrawable(iconMonochromeDrawable);
            }
        } else {
            iconImage.setImageUrl(iconImageUrl);
        }

        iconImage.setPlaceHoldForeground(getResources().getDrawable(ResourceIds7.DrawableIds.default_oval_image_placeholder));
        iconImage.setErrorImageResId(ResourceIds7.DrawableIds.default_oval_image_placeholder);
    }

    /**
     * INVISIBLE rather than GONE, so the divider keeps its space.
     */
    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Example on a 1080px screen at density 3 with 3 items: 360 minus 48 for the icon, minus the
     * drawn width of "99+", minus 18 for padding.
     */
    private void updateTitleWidth() {
        itemWidth = DisplayUtils.getScreenWidth(getContext()) / itemCount;
        int iconWidth = DensityUtil2.toPx(getContext(), 16);
        int unreadWidth = (int)unreadTipView.getPaint().measureText("99+");
        int padding = DensityUtil2.toPx(getContext(), 6);
        int maxWidth = itemWidth - iconWidth - unreadWidth - padding;
        // Only changes the max width when it differs, so that setting the same title again causes
        // no extra layout.
        if (titleView.getMaxWidth() != maxWidth) {
            titleView.setMaxWidth(maxWidth);
        }
    }
}
