/*
 * Base dialog for the conference menu. It pages menu entries 12 to a page in a ViewPager, with a
 * dot indicator and a pager height that fits the number of rows. The constructor records which
 * list to use: Menu values when the tab menu manager flag is on, otherwise prebuilt ConfMenuItem
 * objects. onCreate inflates the layout, builds the indicator and pager, and sizes the pager.
 * Subclasses supply the column width through getItemSize and position the window in show. While
 * attached, and when pad layout or auto-orientation is enabled, the dialog listens for layout
 * changes and dismisses itself when the layout type changes.
 */
package com.alibaba.android.teleconf.mozi.panel.menu.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu.Menu;
import com.alibaba.android.teleconf.mozi.panel.menu.view.ConfMenuPagerView;

import java.util.List;

import taurus.AppResources9;
import taurus.BaseInflatedView;
import taurus.CastUtils;
import taurus.ConfMenuItem;
import taurus.ConferenceFeatureFlags;
import taurus.DimenUtils;
import taurus.LayoutConfiguration;
import taurus.LayoutController;
import taurus.LayoutControllerStore;

/**
 * Common menu dialog
 */
public abstract class BaseConfMenuDialog extends DDDialog implements LayoutController.LayoutChangeListener {
    /**
     * 12 equals COLUMN_COUNT times MAX_ROWS, and matches the page size ConfMenu uses when it moves
     * the Setting item.
     */
    private static final int ITEMS_PER_PAGE = 12;
    public static final int COLUMN_COUNT = 4;
    public static final int MAX_ROWS = 3;

    protected final List<ConfMenuItem> menuItems;
    protected final List<ConfMenu.Menu> menuTypes;
    /**
     * Chooses between menuTypes and menuItems everywhere below; the list not chosen may be null or
     * empty.
     */
    protected final boolean useMenuList;
    /**
     * Holds the adaptive pad layout feature flag, not whether the current layout is a pad layout.
     */
    protected final boolean isPadLayout;
    protected final ConfMenu.MenuClickListener menuListener;
    /**
     * Computed once when the class loads, without a context.
     */
    protected static final int DIALOG_WIDTH = DimenUtils.dpToPx(null, 375.0F);     // 弹窗宽度
    protected MenuPagerAdapter pagerAdapter;
    private final BaseInflatedView.InitContext sessionHolder;
    private final boolean observeOrientation = ConferenceFeatureFlags.isEnablePhoneAutoOrientation();

    public BaseConfMenuDialog(Context context, BaseInflatedView.InitContext initContext, List<ConfMenuItem> menuItems, List<Menu> menuTypes,
                              ConfMenu.MenuClickListener menuListener) {
        super(context);
        this.menuItems = menuItems;
        this.menuTypes = menuTypes;
        this.menuListener = menuListener;
        this.sessionHolder = initContext;
        this.useMenuList = ConferenceFeatureFlags.isTabMenuManagerOpt();
        this.isPadLayout = ConferenceFeatureFlags.isAdaptiveConfPadLayout();

    }

    /**
     * Column width in pixels handed to the pager adapter and on to each page view.
     */
    protected abstract int getItemSize();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources9.Layout2.layout_conf_menu_dialog);
        // Must run after setContentView, because it looks up the indicator and pager in the
        // inflated layout.
        initIndicator();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach checks the same condition, so every listener added here is removed.
        if (isPadLayout || observeOrientation) {
            LayoutControllerStore.forContext(getDialogActivity()).addLayoutChangeListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isPadLayout || observeOrientation) {
            LayoutControllerStore.forContext(getDialogActivity()).removeLayoutChangeListener(this);
        }
    }

    @Override
    public void onLayoutConfigChanged(LayoutConfiguration oldLayoutConfig, LayoutConfiguration newLayoutConfig) {
        // The menu is dismissed rather than rebuilt, because item size and window placement were
        // computed for the old layout.
        if (newLayoutConfig.isAnyLayoutTypeChanged(oldLayoutConfig)) {
            dismiss();
        }
    }

    /**
     * Init indicator
     */
    private void initIndicator() {
        // Counted from the same list as the adapter, so indicator dots and pages match one to one.
        final int pageCount = pageCount(useMenuList ? menuTypes.size() : menuItems.size());

        final ViewGroup indicator = findViewById(AppResources9.Id.ll_indicator);
        if (indicator != null) {
            if (pageCount > 1) {
                indicator.setVisibility(View.VISIBLE);

                // 添加指示器
                int margin = getContext().getResources().getDimensionPixelOffset(AppResources9.Dimens.conf_menu_dialog_recycler_padding);
                int defaultSize = indicatorItemSize(false);     // 默认大小
                for (int i = 0; i < pageCount; ++i) {
                    View item = new View(getContext());
                    item.setBackground(ContextCompat.getDrawable(getContext(),
                        AppResources9.UiDrawables.tele_ui_bg_conf_menu_indicator_item_v2));
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(defaultSize, defaultSize);
                    // Only the first dot has no left margin, so the gap of one padding appears
                    // only between dots.
                    lp.leftMargin = i == 0 ? 0 : margin;
                    indicator.addView(item, lp);
                    if (i == 0) {
                        // The first dot starts selected, matching the pager's initial page 0 and
                        // the listener's selectedPage default.
                        updateIndicatorSelection(null, item);
                    }
                }
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
        // 绘制菜单区域
        pagerAdapter = new MenuPagerAdapter(sessionHolder, getItemSize(), menuItems, menuTypes, useMenuList, new ConfMenu.MenuClickListener() {
            @Override
            public void onMenuSelected(Menu menu) {
                dismiss();
                if (menuListener != null) {
                    menuListener.onMenuSelected(menu);
                }
            }
        });

        ViewPager pager = findViewById(AppResources9.Id.view_pager_menu);
        if (pager != null) {
            pager.setAdapter(pagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private int selectedPage;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // selectedPage only moves when both dots exist, so the next change still
                    // deselects the right dot.
                    if (indicator != null && pageCount > 1) {
                        View lastItem = indicator.getChildAt(selectedPage);
                        View curItem = indicator.getChildAt(position);
                        if (lastItem != null && curItem != null) {
                            updateIndicatorSelection(lastItem, curItem);
                            selectedPage = position;
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // 根据菜单数目动态确定菜单高度
            ViewGroup.LayoutParams lp = pager.getLayoutParams();
            lp.height = computePagerHeight();
            pager.setLayoutParams(lp);
        }

    }

    /**
     * 动态更新指示器
     */
    private void updateIndicatorSelection(View lastItem, View curItem) {
        // Shrinks the previously selected dot to the normal size and grows the new one to the
        // selected size. requestLayout makes the size change take effect.
        if (curItem == null) {
            return;
        }
        if (lastItem != null) {
            lastItem.setSelected(false);
            // 重置大小
            ViewGroup.LayoutParams lp = lastItem.getLayoutParams();
            if (lp != null) {
                lp.height = lp.width = indicatorItemSize(false);
            }
        }
        curItem.setSelected(true);
        ViewGroup.LayoutParams lp = curItem.getLayoutParams();
        if (lp != null) {
            lp.height = lp.width = indicatorItemSize(true);
        }
        curItem.requestLayout();
    }

    /**
     * 获取指示器大小
     */
    private int indicatorItemSize(boolean isSelected) {
        Resources res = getContext().getResources();
        if (isSelected) {
            return res.getDimensionPixelOffset(AppResources9.Dimens.conf_menu_dialog_indicator_selected_item_size);
        } else {
            return res.getDimensionPixelOffset(AppResources9.Dimens.conf_menu_dialog_indicator_item_size);
        }
    }

    /**
     * 绘制高度取3行，每行4个（可以滑动的）
     */
    protected int computePagerHeight() {
        // Rows are rounded up, then capped at MAX_ROWS, since each page holds at most 3 rows. For
        // example, 13 items give 3 rows plus 1 for the remainder, capped at 3; 5 items give 2
        // rows. The height is rows times the item height plus the padding on both sides.
        int itemsCount = useMenuList ? menuTypes.size() : menuItems.size();
        // 实际行数
        int rowsCount = itemsCount % COLUMN_COUNT == 0 ? itemsCount / COLUMN_COUNT : itemsCount / COLUMN_COUNT + 1;
        rowsCount = Math.min(MAX_ROWS, rowsCount);
        // 菜单容器的padding
        return rowsCount * getContext().getResources().getDimensionPixelOffset(AppResources9.Dimens.conf_menu_dialog_recycler_item_height)
            + getContext().getResources().getDimensionPixelOffset(AppResources9.Dimens.conf_menu_dialog_recycler_padding) * 2;
    }

    /**
     * Creates one ConfMenuPagerView per page from a slice of the active list, and removes it again
     * when the pager destroys that page.
     */
    static class MenuPagerAdapter extends PagerAdapter {
        private final int columns;
        private final List<ConfMenuItem> items;
        private final List<Menu> menus;
        private final ConfMenu.MenuClickListener listener;
        private BaseInflatedView.InitContext sessionHolder;
        private final boolean useMenuList;

        MenuPagerAdapter(BaseInflatedView.InitContext initContext, int columns, List<ConfMenuItem> items, List<Menu> menus, boolean useMenuList, ConfMenu.MenuClickListener listener) {
            this.columns = columns;
            this.items = items;
            this.menus = menus;
            this.listener = listener;
            this.sessionHolder = initContext;
            this.useMenuList = useMenuList;
        }

        @Override
        public int getCount() {
            if (useMenuList) {
                return BaseConfMenuDialog.pageCount(menus.size());
            }
            return BaseConfMenuDialog.pageCount(items.size());
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            List<ConfMenuItem> subItems = null;
            List<Menu> subMenus = null;
            if (useMenuList) {
                // A page holds indexes position*12 up to the list size or the next multiple of 12.
                // For example, page 1 of 15 menus holds indexes 12 to 14. subList returns a view
                // of the list, so the list must not be changed structurally while pages exist.
                subMenus = menus.subList(position * ITEMS_PER_PAGE, Math.min((position + 1) * ITEMS_PER_PAGE, menus.size()));
            } else {
                subItems = items.subList(position * ITEMS_PER_PAGE, Math.min((position + 1) * ITEMS_PER_PAGE, items.size()));
            }

            // Both lists are passed, and the page view chooses between them with useMenuList.
            ConfMenuPagerView pagerView = new ConfMenuPagerView(container.getContext(), sessionHolder, columns, BaseConfMenuDialog.COLUMN_COUNT, subItems, subMenus, useMenuList, listener);
            container.addView(pagerView);
            return pagerView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Anything that is not a ConfMenuPagerView is left in the container.
            ConfMenuPagerView pagerView = CastUtils.castOrNull(object, ConfMenuPagerView.class);
            if (pagerView != null) {
                container.removeView(pagerView);
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is its own view, so identity is the match.
            return view == object;
        }
    }

    /**
     * Ceiling division by the page size: 0 items give 0 pages, 12 give 1, 13 give 2.
     */
    protected static int pageCount(int itemCount) {
        return itemCount % ITEMS_PER_PAGE == 0 ? itemCount / ITEMS_PER_PAGE : itemCount / ITEMS_PER_PAGE + 1;
    }
}
