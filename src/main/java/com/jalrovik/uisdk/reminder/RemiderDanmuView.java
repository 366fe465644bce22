/*
 * Stacks a toggle label above a danmu RecyclerView fed by DanmuListAdapter. Tapping the label
 * flips the expanded state, which shows or hides the list, restyles the label and notifies the
 * listener. When the view becomes visible, it sizes and positions itself inside its RelativeLayout
 * parent according to the screen orientation. The queue methods and the listener are passed
 * straight through to the adapter.
 */
package com.jalrovik.uisdk.reminder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.log.L;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrovik.uisdk.AppResources;

import java.util.List;

import taurus.DanmuInfo;
import taurus.DensityUtil3;
import taurus.DisplayUtil;

public class RemiderDanmuView extends LinearLayout {

    private static final String TAG = "DanmuView";

    private TextView switchView;
    private RecyclerView listView;
    private boolean visible; //弹幕是否可见
    private boolean expanded; //弹幕是否展开
    /**
     * Created in initViews and owned by this view; every danmu call below goes through it.
     */
    private DanmuListAdapter adapter;
    private DanmuListAdapter.DanmuListener listener;
    private boolean hasShowed;

    public RemiderDanmuView(Context context) {
        this(context, null);
    }

    public RemiderDanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemiderDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(AppResources.layout.xy_layout_danmu_view, this);
        switchView = (TextView) findViewById(AppResources.id.danmuSwitch);
        listView = (RecyclerView) findViewById(AppResources.id.danmuList);

        //切换展开/收起按钮
        switchView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });

        adapter = new DanmuListAdapter(getContext());
        listView.setAdapter(adapter);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Rows fade in and out over 500 ms as the adapter adds and drops items.
        itemAnimator.setAddDuration(500);
        itemAnimator.setRemoveDuration(500);
        listView.setItemAnimator(itemAnimator);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(getContext(), AppResources.drawable.xy_popup_item_divider);
        decoration.setDrawable(divider);
        listView.addItemDecoration(decoration);
    }

    public void setExpanded(boolean expand) {
        L.i(TAG, "expandDanmu : " + expand);
        // The styling below is reapplied and the listener is notified on every call, even when the
        // state does not change.
        if (this.expanded != expand) {
            this.expanded = expand;
        }
        listView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (expanded) {
            // Expanded: the label gets a 7 dp left margin, the close icon and the hide text.
            int leftPadding = DisplayUtil.dp2px(getContext(), 7f);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) switchView.getLayoutParams();
            params.setMargins(leftPadding, 0, 0, 0);
            switchView.setLayoutParams(params);
            switchView.setCompoundDrawablesWithIntrinsicBounds(AppResources.drawable.xy_ic_danmu_close, 0, 0, 0);
            switchView.setText(AppResources.string.xy_danmu_switch_hide);
        } else {
            // Collapsed: the label gets a 5 dp top margin and the expand icon, with no text.
            int topPadding = DisplayUtil.dp2px(getContext(), 5f);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) switchView.getLayoutParams();
            params.setMargins(0, topPadding, 0, 0);
            switchView.setLayoutParams(params);
            switchView.setCompoundDrawablesWithIntrinsicBounds(AppResources.drawable.xy_ic_danmu_expand, 0, 0, 0);
            switchView.setText("");
        }
        if (listener != null) listener.onExpandChanged(this.expanded);
    }

    public void updateLayoutByOrientation() {
        // Without a parent, both dimensions stay 0 and the margins below come out from zeros. The
        // layout params must be RelativeLayout.LayoutParams, because they are cast.
        ViewGroup parent = (ViewGroup) getParent();
        int parentWidth = 0, parentHeight = 0;
        if (parent != null) {
            parentWidth = parent.getWidth();
            parentHeight = parent.getHeight();
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.width = getMaxWidth();
            params.height = getMaxHeight();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            int topPadding = DensityUtil3.dp2px(getContext(), 5f);
            // Uses the shorter parent side as the height and places the view 5 dp above the bottom
            // edge. For example, a 1920x1080 parent with a 324 px view height and 15 px padding
            // gives a top margin of 1080 - 324 - 15 = 741.
            int top = parentWidth > parentHeight ? parentHeight : parentWidth;
            params.topMargin = top - params.height - topPadding;
            L.i(TAG, "layoutByOrientation, parentWidth : " + parentWidth + ", parentHeight : " + parentHeight + ", top : " + params.topMargin);
            setLayoutParams(params);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Places the view just under a vertically centred block that is four 16:9 half-width
            // cells tall. For example, a 1080x1920 parent gives cellHeight 540*9/16 = 303,
            // tableHeight 1212 and top (1920-1212)/2+1212 = 1566.
            int cellWidth = parentWidth / 2;
            int cellHeight = cellWidth * 9 / 16;
            int col = 4;
            int tableHeight = cellHeight * col;
            int top = (parentHeight - tableHeight) / 2 + tableHeight;
            L.i(TAG, "layoutByOrientation, parentWidth : " + parentWidth + ", parentHeight : " + parentHeight + ", top : " + top);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.width = getMaxWidth();
            params.height = getMaxHeight();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.topMargin = top;
            setLayoutParams(params);
        }
    }

    public void setVisible(boolean visible) {
        L.i(TAG, "setVisible, setVisible : " + visible);
        setVisibility(visible ? View.VISIBLE : View.GONE);
        // The visibility is always applied, but the layout is recomputed only when the flag turns
        // from false to true; since it starts false, the first setVisible(true) positions the
        // view.
        if (this.visible != visible) {
            this.visible = visible;
            if (visible) {
                updateLayoutByOrientation();
            }
        }
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean hasPendingDanmu() {
        return adapter.hasPendingItems();
    }

    public int getDanmuCount() {
        return adapter.getItemCount();
    }

    public int getSwitchHeight() {
        // Fixed sizes in dp that are converted to pixels for the current display, so the pixel
        // values depend on the screen density.
        return DisplayUtil.dp2px(getContext(), 50);
    }

    public int getMaxWidth() {
        return DisplayUtil.dp2px(getContext(), 215f);
    }

    public int getMaxHeight() {
        return DisplayUtil.dp2px(getContext(), 108f);
    }

    public void clearDanmu() {
        adapter.clearAll();
    }

    public void addDanmuList(List<DanmuInfo> danmuInfoList) {
        adapter.addItems(danmuInfoList);
    }

    public void addDanmu(DanmuInfo danmuInfo) {
        adapter.addItem(danmuInfo);
    }

    public void setDanmuListener(DanmuListAdapter.DanmuListener listener) {
        // The listener is kept here for expand events and also given to the adapter for count
        // events, so both kinds reach the same object.
        this.listener = listener;
        adapter.setListener(listener);
    }

    public boolean isHasShowed() {
        return hasShowed;
    }

    /**
     * Only stored and returned here; nothing in this view reads it.
     */
    public void setHasShowed(boolean hasShowed) {
        this.hasShowed = hasShowed;
    }
}
