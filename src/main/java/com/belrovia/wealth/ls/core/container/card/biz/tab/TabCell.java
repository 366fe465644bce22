/*
 * Card template that shows one row of HorizontalTab tabs, used both inside the list and as a
 * sticky header. createTabViewHolder inflates the tab layout, applies the overridable background
 * colour, and feeds the subclass hooks (extra view, initial index, selected index) into the tab
 * config. On bind, a tab click stores the index in TabData.selectedIndex and then calls the
 * processor's changeIndex. The sticky variant also handles raw touches on its root by hit-testing
 * each tab button.
 */
package com.belrovia.wealth.ls.core.container.card.biz.tab;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.belrovia.wealth.ls.core.container.page.LSViewHolder;
import com.belrovia.wealth.ls.core.view.HorizontalTab;
import com.belrovia.wealth.ls.core.view.TabButton;

import java.util.List;

import taurus.Card;
import taurus.CardViewAdapter;
import taurus.ResourceIds9;
import taurus.TabData;
import taurus.TabDataProcessor;
import taurus.TraceLog;

/**
 * 动态化卡片容器 Tab标签元素模版
 */
public class TabCell extends CardViewAdapter<TabData, TabDataProcessor> {
    private static final String TAG = "TabCell";

    public static class TabViewHolder extends LSViewHolder<TabData, TabDataProcessor> {
        private HorizontalTab horizontalTab;
        /**
         * Fixed at creation: it is true only for holders made through onCreateStickyViewHolder.
         */
        private boolean sticky;

        @Override
        public void bindData(int position, TabData data) {
            bindTab(position, data);
        }

        TabViewHolder(View itemView, TabDataProcessor dataProcessor, boolean sticky, View extraView, int initIndex, int selectIndex) {
            super(itemView, dataProcessor);
            this.sticky = sticky;
            horizontalTab = (HorizontalTab) itemView.findViewById(ResourceIds9.ViewIds.horizontal_tab);
            horizontalTab.setTabConfig(new HorizontalTab.TabConfig(extraView, initIndex, selectIndex));
        }

        public void bindTab(int position, final TabData data) {
            // With null data or null items nothing is rebound, and listeners from an earlier bind
            // stay in place.
            if (data == null || data.items == null) {
                return;
            }
            horizontalTab.setClickListener(new HorizontalTab.OnTabClickListener() {
                @Override
                public void onTabClick(View currentClickButton, int clickPos) {
                    TraceLog.info2(TAG, "#handleTabButtonClick, index: " + clickPos);
                    selectTab(data, clickPos);
                }
            });
            horizontalTab.setTabs(data);

            // Non-sticky rows rely only on the tab's click listener.
            if (!sticky) {
                return;
            }

            // The listener returns true, so the root consumes every event. Only the up event of a
            // gesture whose point falls inside a button's hit rectangle calls selectTab, so one
            // tap selects a tab once. getHitRect reports rectangles in the button parent's
            // coordinates, while the event coordinates are relative to the root.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    TraceLog.info2(TAG, "root is onTouch");
                    if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                        return true;
                    }
                    final List<TabButton> groupButtons = horizontalTab.getGroupButtons();
                    for (int i = 0; i < groupButtons.size(); i++) {
                        TabButton target = groupButtons.get(i);
                        Rect rect = new Rect();
                        target.getHitRect(rect);
                        if (rect.contains((int) event.getX(), (int) event.getY())) {
                            selectTab(data, i);
                        }
                    }
                    return true;
                }
            });

        }

        /**
         * The data is updated before the processor is told, so the selection is already stored in
         * TabData when changeIndex runs.
         */
        private void selectTab(TabData data, int index) {
            data.selectedIndex = index;
            dataProcessor.changeIndex(index);
        }
    }

    public TabCell(Card card) {
        super(card);
    }


    @Override
    public int getItemCount(TabData data) {
        return 1;
    }

    @Override
    public LSViewHolder<TabData, TabDataProcessor> onCreateViewHolder(ViewGroup parent, int viewType, TabData data) {
        return createTabViewHolder(parent, false);
    }

    @Override
    public LSViewHolder<TabData, TabDataProcessor> onCreateStickyViewHolder(ViewGroup parent, TabData data) {
        return createTabViewHolder(parent, true);
    }

    private LSViewHolder<TabData, TabDataProcessor> createTabViewHolder(ViewGroup parent, boolean sticky) {
        final View itemView = LayoutInflater.from(context).inflate(ResourceIds9.LayoutIds.tab_card, parent, false);
        // The colour comes from an overridable resource id and is resolved against the adapter's
        // context.
        itemView.setBackgroundColor(ContextCompat.getColor(context, getBackgroundColorRes()));
        return new TabViewHolder(itemView, dataProcessor,
                sticky, getExtraView(), getInitialIndex(), getSelectedIndex());
    }

    /**
     * 获取背景色资源ID
     */
    protected int getBackgroundColorRes() {
        return ResourceIds9.ColorIds.c_fefefe;
    }

    /**
     * 获取初始选中标签位置
     *
     * @return 默认为首个选中
     */
    protected int getInitialIndex() {
        return 0;
    }

    /**
     * 获取选中标签位置
     *
     * @return 默认为-1
     */
    protected int getSelectedIndex() {
        return -1;
    }

    /**
     * @return 标签额外内容View
     */
    protected View getExtraView() {
        // Null means the tab config carries no extra view.
        return null;
    }

}
