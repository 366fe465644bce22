/*
 * Builds the home-page meeting entry area and can rebuild it later. refreshLayout clears the view,
 * loads entries from HomeEntryLoader and asks HomeHeaderLayoutStrategyFactory for a strategy based
 * on screen width, padding, item width, entry count and spacing. A FixedLayoutStrategy gets a
 * layout where all entries fit; any other strategy gets a horizontally scrolling one. The strategy
 * then sets up the container and arranges the item views made by createEntryView. Subclasses
 * override these two methods to change the arrangement and the look of the items.
 */
package com.alibaba.android.teleconf.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import taurus.CastUtils;
import taurus.ConfDimens;
import taurus.FixedLayoutStrategy;
import taurus.HeaderLayoutStrategy;
import taurus.HomeEntry;
import taurus.HomeEntryLoader;
import taurus.HomeHeaderLayoutStrategyFactory;
import taurus.Logger6;
import taurus.ResourceIds4;
import taurus.ActivityUtils;
import taurus.TeleConfHelper;
import taurus.TeleConfTools;

/**
 * 首页的视频会议入口。此View强调视频会议入口是一个单独的区域。
 */
public class RecordHeaderConfEntranceLayoutV2 extends FrameLayout {
    public static final String TAG = "RecordHeaderConfEntranceLayout";

    public RecordHeaderConfEntranceLayoutV2(Context context) {
        this(context, null);
    }

    public RecordHeaderConfEntranceLayoutV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordHeaderConfEntranceLayoutV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The overridable refreshLayout is called from the constructor, so a subclass override
        // runs before that subclass's own constructor body.
        refreshLayout(context);
    }

    protected void refreshLayout(Context context) {
        // Clearing first lets repeated calls from onDataChanged or onConfigChanged rebuild the
        // area without stacking old views.
        removeAllViews();

        List<HomeEntry> entries = HomeEntryLoader.loadEntries();
        // With no entries, the view stays empty after removeAllViews.
        if (entries.isEmpty()) {
            Logger6.log(TAG, "refreshLayout: entries empty.");
            return;
        }

        int padding = ConfDimens.HORIZONTAL_PADDING;
        int extraPaddingBetwEachEntry = ConfDimens.ITEM_EXTRA_PADDING;
        // Each entry counts as its base width plus the extra padding when the strategy estimates
        // whether all entries fit.
        int extraItemWidth = extraPaddingBetwEachEntry + ConfDimens.ITEM_WIDTH;
        int estimateEntryCount = entries.size();
        int minDistanceBetwEachEntryDp = ConfDimens.MIN_ITEM_SPACING;

        HeaderLayoutStrategy strategy = HomeHeaderLayoutStrategyFactory.createStrategy(
            TeleConfTools.getScreenSize(context),
            padding, extraItemWidth, estimateEntryCount, minDistanceBetwEachEntryDp);

        // A fixed strategy fits all entries; otherwise the entries scroll horizontally.
        View root;
        if(strategy instanceof FixedLayoutStrategy) {
            root = LayoutInflater.from(context).inflate(ResourceIds4.layout.layout_record_header_conf_entrance_v2, this);
        } else {
            root = LayoutInflater.from(context).inflate(ResourceIds4.layout.layout_record_header_conf_entrance_scrollable, this);
        }

        // Both layouts provide root_view as a LinearLayout, so the steps below work for either
        // strategy.
        LinearLayout container = root.findViewById(ResourceIds4.id.root_view);
        List<View> children = new ArrayList<>();
        // Items are inflated with attachToRoot false and collected here instead of being added
        // directly. The strategy receives them only after layoutParent has set up the container.
        for (HomeEntry entry : entries) {
            children.add(createEntryView(container, entry));
        }
        strategy.layoutParent(container);
        strategy.layoutItems(container, children);
    }

    protected View createEntryView(ViewGroup parent, final HomeEntry entry) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
            ResourceIds4.layout.layout_conf_record_icon_text_item_v2, parent, false);

        View bgView = itemView.findViewById(ResourceIds4.id.item_icon_bg);
        // The per-entry background resource goes on the separate bg view, and the entry's icon
        // drawable goes on the icon view.
        bgView.setBackgroundResource(entry.getBackgroundRes());

        View icon = itemView.findViewById(ResourceIds4.id.item_icon);
        icon.setBackground(entry.getIcon());
        TextView label = itemView.findViewById(ResourceIds4.id.item_text);
        label.setText(entry.getTitle());

        itemView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if(entry != null) {
                    entry.onEntryClick(CastUtils.castOrNull(getContext(), Activity.class), view);
                }
            }
        });
        return itemView;
    }

    /**
     * Both callbacks do a full rebuild through refreshLayout, which reloads the entries and picks
     * a strategy again.
     */
    public void onDataChanged() {
        refreshLayout(getContext());
    }

    public void onConfigChanged() {
        refreshLayout(getContext());
    }
}
