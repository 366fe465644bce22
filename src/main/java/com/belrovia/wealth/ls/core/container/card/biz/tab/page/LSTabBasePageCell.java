/*
 * Shows a tab card as one list row that holds a ViewPager, with one page for each child card of a
 * SingleCardContainer. A subclass inflates the views through createPageViews. The cell listens for
 * page changes and stores the selected index in the container. When the holder is bound to the
 * processor's current model, it attaches a TabPageAdapter or refreshes the existing one, then
 * restores that index. The adapter builds each page by looking up the child card for that tab's
 * cardType, and it caches one holder per card type so that pages shown again reuse it.
 */
package com.belrovia.wealth.ls.core.container.card.biz.tab.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import taurus.Card;
import taurus.CardViewAdapter;
import taurus.PagerBinder;
import taurus.SingleCardContainer;
import taurus.TabData;
import taurus.TabDataProcessor2;
import taurus.TraceLog;
import taurus.ListUtils;

public abstract class LSTabBasePageCell extends CardViewAdapter<TabData, TabDataProcessor2> implements ViewPager.OnPageChangeListener {
    private static final String TAG = "LSTabBasePageCell";
    private LSTabPageViewHolder viewHolder;
    private SingleCardContainer pagerContainer;

    /**
     * Yields one pager row when the model has tabs, and zero rows for a null model or an empty tab
     * list.
     */
    @Override
    public int getItemCount(TabData tabData) {
        return getCardViewType(tabData);
    }

    @Override
    public int getItemViewType(int offsetViewType, TabData tabData) {
        return getOffsetViewType(offsetViewType, tabData);
    }

    @Override
    public void onBindViewHolder(LSViewHolder<TabData, TabDataProcessor2> holder, int offset, TabData cardModel) {
        bindPageHolder(holder, offset, cardModel);
    }

    @Override
    public LSViewHolder<TabData, TabDataProcessor2> onCreateViewHolder(ViewGroup parent, int offsetViewType, TabData cardModel) {
        return createPageViewHolder(parent, offsetViewType, cardModel);
    }

    /**
     * Only a SingleCardContainer is accepted, because the pager needs its current index, its child
     * cards and its page list.
     */
    public LSTabBasePageCell(Card cardContainer) {
        super(cardContainer);
        if (!(cardContainer instanceof SingleCardContainer))
            throw new IllegalArgumentException(cardContainer + " is not LSPagerCardContainer, " + cardContainer.getCardStyle());
        pagerContainer = (SingleCardContainer) cardContainer;
    }

    public LSTabPageViewHolder createPageViewHolder(ViewGroup parent, int offsetViewType, TabData cardModel) {
        TraceLog.info2(TAG, "onCreateViewHolder offsetViewType: " + offsetViewType);
        TabPageViews pageViews = createPageViews(LayoutInflater.from(context), parent);
        // Removing before adding keeps this cell from being registered twice if the same ViewPager
        // is returned again; on a fresh pager the removal does nothing.
        pageViews.viewPager.removeOnPageChangeListener(LSTabBasePageCell.this);
        pageViews.viewPager.addOnPageChangeListener(LSTabBasePageCell.this);
        // Keeps two pages on each side attached, so the holders of nearby tabs are not torn down
        // while the user swipes.
        pageViews.viewPager.setOffscreenPageLimit(2);
        ViewGroup.LayoutParams lp = pageViews.parent.getLayoutParams();
        // Only a MATCH_PARENT height (-1) with fillParentHeight set gets a fixed height: the
        // parent height minus heightOffsetDp in pixels. For example, a 2000px parent with a 50dp
        // offset at density 3 gives 1850px.
        if (lp.height == -1 && pagerContainer.getCardStyle().fillParentHeight) {
            lp.height = parent.getHeight() - ListUtils.dpToPx(parent.getContext(), pagerContainer.getCardStyle().heightOffsetDp);
            pageViews.parent.setLayoutParams(lp);
        }
        // The field keeps only the most recently created holder.
        viewHolder = new LSTabPageViewHolder(pageViews, pagerContainer);
        return viewHolder;
    }

    @SuppressWarnings("unchecked")
    public void bindPageHolder(LSViewHolder<TabData, TabDataProcessor2> holder, int offset, TabData cardModel) {
        super.onBindViewHolder(holder, offset, cardModel);
    }

    public final int getCardViewType(TabData cardModel) {
        return isEmptyCardModel(cardModel) ? 0 : 1;
    }

    private static boolean isEmptyCardModel(TabData cardModel) {
        return cardModel == null || cardModel.items == null || cardModel.items.isEmpty();
    }

    @Override
    public void onPageSelected(int position) {
        TraceLog.info2(TAG, "onPageSelected: " + position);
        // The stored index is read back on the next bind to restore the page, and by createPage to
        // decide which card may start its request.
        pagerContainer.setCurrentIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        TraceLog.info2(TAG, "#onPageScrollStateChanged " + (state));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Every row gets view type 0, whatever the model.
     */
    public final int getOffsetViewType(int offsetViewType, TabData cardModel) {
        //TODO:多个空白，默认一个
        return 0;
    }

    protected abstract TabPageViews createPageViews(LayoutInflater factory, ViewGroup parent);

    public void onPageShown() {

    }

    public void onPageHidden() {

    }

    /**
     * Views a subclass inflates: the root becomes the holder's itemView and receives the height
     * adjustment, the pager shows the child cards, and the optional PagerBinder is attached to the
     * pager on each bind.
     */
    public static abstract class TabPageViews {
        protected ViewGroup parent;
        protected ViewPager viewPager;
        protected PagerBinder dataHelper;

        public TabPageViews(ViewGroup parent, ViewPager viewPager, PagerBinder dataHelper) {
            this.parent = parent;
            this.viewPager = viewPager;
            this.dataHelper = dataHelper;
        }

        protected abstract void bindCardModel(TabData tabData);

        /**
         * Called after the PagerBinder is attached, with the index about to be shown; it is
         * skipped when dataHelper is null.
         */
        protected void onPageBound(TabData tabData, int position) {

        }

    }

    public static class LSTabPageViewHolder extends LSViewHolder<TabData, TabDataProcessor2> {
        private TabPageViews pageViews;
        private SingleCardContainer container;

        @Override
        public void bindData(int position, TabData cardModel) {
            bindTabData(position, cardModel);
        }

        public LSTabPageViewHolder(TabPageViews pageViews, SingleCardContainer container) {
            super(pageViews.parent, container.getCardBean());
            this.pageViews = pageViews;
            this.container = container;
        }

        public void bindTabData(int position, TabData cardModel) {
            if (cardModel != null) {
                // Binds only when the model equals the processor's current model; a null or stale
                // model leaves the pager untouched.
                if (cardModel.equals(container.getDataProcessor().getCardBeanModel())) {
                    TabPageAdapter adapter = (TabPageAdapter) pageViews.viewPager.getAdapter();
                    TraceLog.info2(TAG, "LSTabPageViewHolder#bindData " + position + ", " + container.getDataProcessor().getCardBeanModel() + " adapter: " + adapter);
                    // The first bind installs the adapter, which then builds pages from the
                    // current model; later binds keep the adapter and rebind its cached holders
                    // through refreshPages.
                    if (adapter == null) {
                        adapter = new TabPageAdapter(container);
                        pageViews.viewPager.setAdapter(adapter);
                    } else {
                        adapter.refreshPages();
                    }
                    // Read after the adapter is set or refreshed, so setCurrentItem returns to the
                    // last tab the user selected.
                    int crrIndex = container.getCurrentIndex();
                    if (pageViews.dataHelper != null) {
                        pageViews.dataHelper.bindViewPager(pageViews.viewPager);
                        pageViews.onPageBound(cardModel, crrIndex);
                    }
                    pageViews.viewPager.setCurrentItem(crrIndex);
                    TraceLog.info2(TAG, "LSTabPageViewHolder#bindData successed. " + position + ", " + cardModel + " adapter: " + adapter + ", crrIndex:" + crrIndex);
                }
            }
        }


    }

    /**
     * Pager adapter over the container's child cards; the pages live only as views, while holders
     * persist in the map across page destroy and create.
     */
    final static class TabPageAdapter extends PagerAdapter {
        private SingleCardContainer container;
        // view holders of the child cards, keyed by card type id
        private Map<String, LSViewHolder> holders;

        TabPageAdapter(SingleCardContainer container) {
            this.container = container;
            holders = new HashMap<>();
        }

        /**
         * Rebinds the cached holders of tabs that are still present and drops the rest. For
         * example, with holders {A,B,C} and tabs [A,B], A is rebound at 0, B at 1, and C is
         * removed. notifyDataSetChanged then recreates every page.
         */
        final void refreshPages() {
            TabData cardModel = (TabData) container.getDataProcessor().getCardBeanModel();
            // With no tabs there is nothing to reuse, so the whole cache is dropped.
            if (isEmptyCardModel(cardModel)) {
                holders.clear();
                return;
            }

            @SuppressWarnings("unchecked")
            Set<String> oldKeys = new HashSet(holders.keySet());
            for (int i = 0; i < cardModel.items.size(); i++) {
                String targetCardType = cardModel.items.get(i).cardType;
                LSViewHolder holder = holders.get(cardModel.items.get(i).cardType);
                if (holder != null) {
                    Card card = container.findCard(targetCardType);
                    if (card != null) {
                        TraceLog.info2(TAG, "#onBindViewHolder " + container.getCardType());
                        card.bindViewHolder(holder, i);
                    } else {
                        // The tab's card is gone, so its holder is discarded rather than rebound.
                        holders.remove(targetCardType);
                    }
                }
                // Every current tab type leaves oldKeys, with or without a holder, so only types
                // absent from the new tabs remain to be purged.
                oldKeys.remove(targetCardType);
            }

            if (!oldKeys.isEmpty()) {
                for (String key : oldKeys) {
                    holders.remove(key);
                }
            }
            notifyDataSetChanged();
        }


        @Override
        public final int getCount() {
            // The count comes from the container's page list, while createPage and getPageTitle
            // index into the model's tabs.
            return container.getChildCards().size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        private View createPage(ViewGroup container, int position) {
            TabData cardModel = (TabData) this.container.getDataProcessor().getCardBeanModel();
            // With no model or no matching child card, null is returned and no view is added for
            // that position.
            if (isEmptyCardModel(cardModel)) {
                return null;
            }
            String targetCardTypeId = cardModel.items.get(position).cardType;
            Card card = this.container.findCard(targetCardTypeId);
            if (card == null)
                return null;
            TraceLog.info2(TAG, "TabPageAdapter#createPage " + position + ", " + card.getCardType());
            LSViewHolder holder;
            // A holder cached for this card type is reused, so state kept in its views survives
            // the page being destroyed and rebuilt.
            if (holders.get(targetCardTypeId) != null) {
                holder = holders.get(card.getCardType());
                TraceLog.info2(TAG, "TabPageAdapter#createPage reuseVH " + holder);
            } else {
                holder = card.createViewHolder(container, position);
                holders.put(card.getCardType(), holder);
                TraceLog.info2(TAG, "TabPageAdapter#createPage createVH " + holder);
                // A new holder starts its card's request only when the status is negative and this
                // is the selected tab; other tabs are not requested here.
                if (card.getStateMachine().getState() < 0 && this.container.getCurrentIndex() == position) {
                    card.onShow();
                }
            }
            card.bindViewHolder(holder, position);
            TraceLog.info2(TAG, "TabPageAdapter#createPage #onBindVH " + card.getCardType());
            // The view itself is the page key, which matches the identity test in
            // isViewFromObject.
            container.addView(holder.itemView);
            return holder.itemView;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            TraceLog.info2(TAG, "#destroyItem position: " + position);
            // Only the view is detached; its holder stays in the map for reuse by createPage.
            container.removeView((View) object);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            TabData cardModel = (TabData) this.container.getDataProcessor().getCardBeanModel();
            // Positions outside the tab list, or a missing model, yield an empty title.
            if (cardModel == null || cardModel.items == null || cardModel.items.isEmpty() || position >= cardModel.items.size())
                return "";
            return cardModel.items.get(position).name;
        }

        @Override
        public final int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
            // pages, so refreshed tab lists always show.
            return POSITION_NONE;
        }
    }
}
