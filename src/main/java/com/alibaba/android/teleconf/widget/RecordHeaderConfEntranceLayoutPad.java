/*
 * Tablet version of the V2 entrance area. It always uses the pad layout, whose entries sit in a
 * ChipGroup, and gives every item the fixed square size ITEM_SIZE. The horizontal gap between
 * items is recomputed on every measure pass from the measured width and the column count the
 * current LayoutSize allows. Because of that, window size changes are followed without a rebuild,
 * and the parent's data and config callbacks are turned off.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.teleconf.layout.LayoutSize;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

import taurus.ConfDimens;
import taurus.HomeEntry;
import taurus.HomeEntryLoader;
import taurus.LayoutControllerStore;
import taurus.Logger6;
import taurus.ResourceIds4;

/**
 * 首页的视频会议入口，Pad端适用。
 */
public class RecordHeaderConfEntranceLayoutPad extends RecordHeaderConfEntranceLayoutV2 {

    public static final String TAG = "RecordHeaderConfEntranceLayoutPad";
    /**
     * Item width plus the minimum spacing. It serves as both the cell width and the icon size.
     */
    private static final int ITEM_SIZE = ConfDimens.ITEM_WIDTH + ConfDimens.MIN_ITEM_SPACING;

    public RecordHeaderConfEntranceLayoutPad(Context context) {
        this(context, null);
    }

    public RecordHeaderConfEntranceLayoutPad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordHeaderConfEntranceLayoutPad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The V2 constructor already runs this override once. This second call begins with
        // removeAllViews, so it rebuilds the views instead of adding duplicates.
        refreshLayout(context);
    }

    @Override protected void refreshLayout(Context context) {
        removeAllViews();

        List<HomeEntry> entries = HomeEntryLoader.loadEntries();
        if (entries.isEmpty()) {
            Logger6.log(TAG, "refreshLayout: entries empty.");
            return;
        }

        View root = LayoutInflater.from(context).inflate(ResourceIds4.layout.layout_record_header_conf_entrance_pad, this);
        ViewGroup container = root.findViewById(ResourceIds4.id.conf_entrance_group);
        for (HomeEntry entry : entries) {
            container.addView(createEntryView(container, entry));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ChipGroup group = findViewById(ResourceIds4.id.conf_entrance_group);
        if (group != null) {
            // Two columns by default, and three when the controller store reports PadFull.
            int controllerCount = 2;
            LayoutSize layoutSize = LayoutControllerStore.forContext(getContext()).getLayoutSize();
            if (layoutSize == LayoutSize.PadFull) {
                controllerCount = 3;
            }
            int vSize = View.MeasureSpec.getSize(widthMeasureSpec);
            // The leftover width is shared among the gaps between columns. Example: width 1000,
            // ITEM_SIZE 200 and 3 columns leave 400, so each of the 2 gaps is 200. The spacing is
            // set before super.onMeasure so that the ChipGroup measures with it.
            int vSpace = vSize - ITEM_SIZE * controllerCount;
            group.setChipSpacingHorizontal(vSpace / (controllerCount - 1));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override protected View createEntryView(ViewGroup parent, HomeEntry entry) {
        View entryView = super.createEntryView(parent, entry);
        // The layout params exist because the item was inflated against its parent. The width set
        // here takes effect when refreshLayout adds the view.
        entryView.getLayoutParams().width = ITEM_SIZE;

        View iconBgView = entryView.findViewById(ResourceIds4.id.item_icon_bg);
        // Clears the per-entry background that the parent class applied.
        iconBgView.setBackground(null);
        ViewGroup.LayoutParams lp1 = iconBgView.getLayoutParams();
        lp1.width = lp1.height = ITEM_SIZE;

        View iconView = entryView.findViewById(ResourceIds4.id.item_icon);
        ViewGroup.LayoutParams lp2 = iconView.getLayoutParams();
        lp2.width = lp2.height = ITEM_SIZE;

        TextView textView = entryView.findViewById(ResourceIds4.id.item_text);
        textView.getLayoutParams().width = ITEM_SIZE;
        return entryView;
    }

    @Override
    public void onDataChanged() {
        // no op
    }

    @Override
    public void onConfigChanged() {
        // no op
    }
}
