/*
 * A horizontally scrolling row of tab buttons built from TabData, with an optional fixed-width
 * view appended at the right end. setTabConfig must be called before setTabs, since setTabs reads
 * the config's text size and right view and the tab width derived from it. Button widths split the
 * screen width left after the right view among the tabs meant to be visible at once; extra tabs
 * extend the row and it scrolls. Clicks are only reported to the listener; the selection changes
 * when the caller calls setSelectedIndex.
 */
package com.belrovia.wealth.ls.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import taurus.ListUtils;
import taurus.TabData;

/**
 * 水平tab
 */
public class HorizontalTab extends HorizontalScrollView {

    /**
     * 设置监听实现
     */
    private OnTabClickListener clickLislistener;

    /**
     * 根布局
     */
    private LinearLayout container;

    /**
     * 选中的标签索引
     */
    private int selectedIndex;

    /**
     * 标签按钮
     */
    private List<TabButton> tabButtons;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 标签整个宽度 屏幕宽度 - config的宽度
     */
    private int tabWidth;

    /**
     * 配置类
     */
    private TabConfig config;

    public void setClickListener(OnTabClickListener clickListener) {
        this.clickLislistener = clickListener;
    }

    public HorizontalTab(Context context) {
        this(context, null);
    }

    public HorizontalTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.screenWidth = ListUtils.getScreenWidth(context);

        tabButtons = new ArrayList<TabButton>();

        container = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, params);
    }

    /**
     * config转换为px
     */
    public void setTabConfig(TabConfig config) {
        this.config = config;
        this.config.width = ListUtils.dpToPx(getContext(), this.config.width);
        // The config object is changed in place, so after this call its width holds pixels, not
        // dp.
        this.tabWidth = screenWidth - config.width; // 注意，要在config转px后再算出tabWidth
    }

    /**
     * tab数据转换成tab
     */
    public void setTabs(TabData tabData) {

        final List<TabData.TabItem> options = tabData.items;

        selectedIndex = tabData.selectedIndex;
        // Clearing removes the previous buttons and the right view, which is added back at the
        // end.
        container.removeAllViews();

        int tabSize = options.size();
        int tabShow = 0;
        int tapWidth = 0;
        // Example: with tabWidth 1000 px, one tab is 250 px wide; six tabs with cardStyle 4 show
        // four at a time, 250 px each, so the row is 1500 px and scrolls; cardStyle 0 shows all
        // six at 166 px each.
        if (tabSize == 1) { // 如果只有一个选项，默认用 4 式样
            tapWidth = tabWidth / 4;
        } else if (tabSize > 0) {
            tabShow = tabData.cardStyle > 0 ? Math.min(tabData.cardStyle, tabSize) : tabSize;
            tapWidth = tabWidth / tabShow;
        }

        tabButtons.clear();
        for (int i = 0; i < tabSize; i++) {
            final int index = i;

            TabData.TabItem item = options.get(i);
            // Buttons are created with showArrow false, so their arrow image is never switched.
            TabButton button = new TabButton(getContext(), config.textSize, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tapWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            button.setBtnText(item.name);
            button.setCellId(item.cardType);
            button.setRedPointVisible(false);
            button.setTabSelected(i == selectedIndex);

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View tabView) {
                    // The listener is read at click time, so it can be set before or after
                    // setTabs.
                    if (clickLislistener == null) {
                        return;
                    }

                    clickLislistener.onTabClick(tabView, index);
                }
            });

            tabButtons.add(button);
            container.addView(button, params);
        }

        // 添加header至右侧 header是null则不添加
        if (config.view != null && config.width > 0) {
            View view = config.view;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(config.width,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(view, params);
        }

    }


    /**
     * Only repaints the buttons and does not call the click listener; an index outside the range
     * leaves every button unselected.
     */
    public void setSelectedIndex(final int index) {
        selectedIndex = index;
        for (int i = 0; i < tabButtons.size(); i++) {
            tabButtons.get(i).setTabSelected(i == index);
        }
    }

    public List<TabButton> getGroupButtons() {
        return tabButtons;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 点击监听
     */
    public static interface OnTabClickListener {
        void onTabClick(final View pView, int index);
    }

    public static class TabConfig {
        private View view; // 右侧的view 高度为-1，在定义的时候最好高度与child的高度一致，或使用wrap_content
        private int width;
        private int textSize;

        public TabConfig(View view, int width, int textSize) {
            this.view = view;
            this.width = width;
            this.textSize = textSize;
        }
    }

}
