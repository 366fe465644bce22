/*
 * Builds the home-page row of meeting entry buttons once, at construction. It inflates a
 * container, loads entries from HomeEntryLoader and adds one icon-and-label item per entry into
 * root_view. Each item forwards its click to its own entry. Nothing here reloads the entries
 * afterwards.
 */
package com.alibaba.android.teleconf.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import java.util.List;

import taurus.CastUtils;
import taurus.CollectionUtils2;
import taurus.HomeEntry;
import taurus.HomeEntryLoader;
import taurus.ResourceIds4;
import taurus.StringResolver;
import taurus.WrappedDrawable;

/**
 * 首页的视频会议入口。
 *
 */
public class RecordHeaderConfEntranceLayout extends LinearLayout {
    public static final String TAG = "RecordHeaderConfEntranceLayout";

    public RecordHeaderConfEntranceLayout(Context context) {
        this(context, null);
    }

    public RecordHeaderConfEntranceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceIds4.layout.layout_record_header_conf_entrance_v2, this);
        List<HomeEntry> entries = HomeEntryLoader.loadEntries();
        // When isEmpty reports no entries, the inflated container is left without items.
        if (!CollectionUtils2.isEmpty(entries)) {
            for (HomeEntry entry : entries) {
                createEntryView((ViewGroup) findViewById(ResourceIds4.id.root_view), entry);
            }
        }
    }

    private void createEntryView(ViewGroup parent, final HomeEntry entry) {
        // The item is inflated with attachToRoot false so that it can be added below with its own
        // weighted params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
            ResourceIds4.layout.layout_conf_record_icon_text_item, parent, false);
        IconFontTextView icon = (IconFontTextView) itemView.findViewById(ResourceIds4.id.item_icon);
        Drawable background = StringResolver.getDrawable(entry.getBackgroundRes());
        ViewCompat.setBackground(icon, new WrappedDrawable(background));
        // The icon is an icon-font text view, so the entry's icon resource is set as its text.
        icon.setText(entry.getIconRes());
        TextView label = (TextView) itemView.findViewById(ResourceIds4.id.item_text);
        label.setText(entry.getTitle());
        itemView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if(entry != null) {
                    // Passes the clicked item view together with the context cast to Activity
                    // through CastUtils.castOrNull.
                    entry.onEntryClick(CastUtils.castOrNull(getContext(), Activity.class), view);
                }
            }
        });
        // Width 0 with weight 1 shares the row equally; for example, four entries in a 1000px row
        // get 250px each.
        LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        parent.addView(itemView, params);
    }
}
