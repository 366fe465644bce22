/*
 * Shows the cards of a single-card container as one auto-rotating banner row, sized and styled
 * from the ad position's render parameters. The template builds the banner and a view holder once.
 * The holder creates or refreshes a pager adapter on each bind and restores the page stored in the
 * container. The adapter builds page views from the container's cards and reuses their view
 * holders through a cache keyed by card type. It grows the banner height to the tallest page
 * measured so far. It also wraps pages in a feedback menu that can report, remove or restart
 * rotation. The container's current index is shared state: page selection writes it and binding
 * reads it back.
 */
package com.belrovia.wealth.ls.core.container.card.biz.tab.carousel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.android.phone.businesscommon.advertisement.common.view.popmenu.CdpFeedbackPopListener;
import com.alipay.android.phone.businesscommon.advertisement.common.view.popmenu.CdpPopMenuItem;
import com.alipay.android.phone.businesscommon.advertisement.common.view.popmenu.CdpPopMenuManager;
import com.alipay.android.phone.businesscommon.ucdp.log.UcdpLog;
import com.alipay.android.phone.businesscommon.ucdp.api.CreativeInfo;
import com.alipay.android.phone.businesscommon.ucdp.api.PositionInfo;
import com.alipay.android.phone.businesscommon.ucdp.data.model.UcdpAlertCardModel;
import com.alipay.android.phone.businesscommon.ucdp.data.util.ActionUrlHandler;
import com.alipay.android.phone.businesscommon.ucdp.data.util.BehaviorLogger;
import com.alipay.android.phone.businesscommon.ucdp.data.util.FeedbackMenuBuilder;
import com.alipay.mobile.antui.basic.banner.BannerView;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;
import com.belrovia.wealth.ls.core.view.RoundCornerRelativeLayout;
import com.belrovia.wealth.ls.core.view.banner.UCDPBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import taurus.Card;
import taurus.CardEventListener;
import taurus.CardViewAdapter;
import taurus.ResourceIds9;
import taurus.SingleCardContainer;
import taurus.TabData;
import taurus.TabDataProcessor2;
import taurus.TraceLog;
import taurus.ViewSizeUtil;

/**
 * Acts both as the card adapter and as the banner's page listener, so every page change is
 * recorded in the container.
 */
public class LSRotationCardTemplate extends CardViewAdapter implements BannerView.BannerPageSelectedListener{
    
    private static final String logTag = "LSRotationCardTemplate";
    /**
     * Holds the most recently created holder; the adapter and getBannerView reach the live banner
     * through it, and it stays null until a holder is created.
     */
    private CarouselViewHolder carouselViewHolder;
    private SingleCardContainer cardModel;
    private CardEventListener actionListener;

    /**
     * Accepts only a SingleCardContainer and throws IllegalArgumentException for any other card,
     * so every method here can rely on the container's card list and tab data processor.
     */
    public LSRotationCardTemplate(Card cardModel, CardEventListener actionListener){

        super(cardModel);
        this.actionListener = actionListener;
        if(cardModel instanceof SingleCardContainer){
            this.cardModel = (SingleCardContainer) cardModel;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public int getViewTypeCount(){
        return 0;
    }

    @Override
    public int getItemCount(Object dataList) {
        return countItems((TabData) dataList);
    }

    /**
     * The whole carousel is one adapter item, so this returns 1 when the tab data has at least one
     * item and 0 for null, missing or empty items.
     */
    public int countItems(TabData tabData){
        if(isCardDataEmpty(tabData)){
            return  0;
        } else {
            return 1;
        }
    }

    @Override
    public LSViewHolder onCreateViewHolder(ViewGroup applicationContext, int index, Object dataList) {
        return createCarouselHolder(applicationContext, index, (TabData)dataList);
    }

    /**
     * Reads the interval and corner radius from the position's render parameters, builds the
     * banner and, when the radius is positive, wraps it in a rounded layout.
     */
    public LSViewHolder<TabData, TabDataProcessor2> createCarouselHolder(ViewGroup applicationContext, int index, TabData dataList){

        TraceLog.info2(logTag, "#onCreateViewHolder " + dataList);

        //生成bannerView
        float cornerRadius = 0;
        UCDPBannerView bannerView = null;
        PositionInfo positionInfo = null ;

        // Only a UcdpAlertCardModel carries position info; any other model falls back to a
        // one-second banner with no position.
        AlertCardModel sdkModel = cardModel.getCardBean().getSdkOriginModel();

        if(sdkModel instanceof UcdpAlertCardModel){
            positionInfo = ((UcdpAlertCardModel)sdkModel).positionInfo ;
            // Counted in seconds and defaulting to 1; a render value of "3" gives a 3000 ms banner
            // interval below.
            int rotationInterval = 1;
            // One handler covers both parses and a null positionInfo. A bad interval string skips
            // the radius parse too, leaving the radius at 0, while values already parsed are kept.
            try {
                if (positionInfo.renderParams != null) {
                    if (positionInfo.renderParams.containsKey("rotationInterval")) {
                        rotationInterval = Integer.parseInt(positionInfo.renderParams.get("rotationInterval"));
                    }

                    if (positionInfo.renderParams.containsKey("cornerRadius")) {
                        cornerRadius = Float.parseFloat(positionInfo.renderParams.get("cornerRadius"));
                    }
                }
            } catch (Exception e) {
                UcdpLog.error(logTag, "error when parse rotation interval", e);
            }
            bannerView = new UCDPBannerView(context, rotationInterval * 1000, positionInfo);
        } else {
            bannerView = new UCDPBannerView(context, 1000L, null);
        }

        View rootView = bannerView;
        // The radius is given in dp and converted to pixels. With no positive radius, the bare
        // banner becomes the holder's root view.
        if (cornerRadius > 0) {
            RoundCornerRelativeLayout layicon = new RoundCornerRelativeLayout(context);
            layicon.setRadius(DensityUtil.dip2px(context, cornerRadius));

            // A view can have only one parent, so the banner is detached from any earlier parent
            // before it is added to the rounded layout.
            if (bannerView.getParent() != null && bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }

            layicon.addView(bannerView);
            rootView = layicon;
        }
        bannerView.setBannerPageSelectedListener(this);
        carouselViewHolder = new CarouselViewHolder(context, bannerView, rootView, cardModel, positionInfo, actionListener);
        return carouselViewHolder;
    }

    @Override
    public void onPageSelected(int i) {
        // Stores the selected page in the container so a later bind can return the pager to the
        // same page.
        cardModel.setCurrentIndex(i);
    }
    /**
     * Finds the live banner through the container's template and its last created holder. It
     * returns null when the template is of another type or no holder or banner exists yet.
     */
    private static BannerView getBannerView(SingleCardContainer cardModel) {

        CardViewAdapter cardTemplate = cardModel.getCardTemplate();
        if (!(cardTemplate instanceof LSRotationCardTemplate)) {
            return null;
        }

        LSRotationCardTemplate carouselTemplate = (LSRotationCardTemplate) cardTemplate;
        CarouselViewHolder carouselViewHolder = carouselTemplate.carouselViewHolder;
        if (carouselViewHolder == null || carouselViewHolder.bannerView == null) {
            return null;
        }

        return carouselTemplate.carouselViewHolder.bannerView;
    }
    /**
     * Treats null tab data, a null item list and an empty item list all as empty.
     */
    private static boolean isCardDataEmpty(TabData cardBean){

        return (cardBean == null || cardBean.items == null || cardBean.items.isEmpty());

    }

    /**
     * Returns the creative only when the card's original model is a UcdpAlertCardModel. It returns
     * null for any other model, a null model, or an exception thrown while reading it.
     */
    private static CreativeInfo getCreativeInfo(Card card) {
        try {
            AlertCardModel alertCardModel = card.getDataProcessor().getSdkOriginModel();
            if (alertCardModel == null) {
                return null;
            }

            if (!(alertCardModel instanceof UcdpAlertCardModel)) {
                return null;
            }

            return ((UcdpAlertCardModel) alertCardModel).creativeInfo;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null rather than throwing for a null position, a null creative list or an index past
     * its end, e.g. index 2 with two creatives.
     */
    private static CreativeInfo getCreativeAt(PositionInfo cpmPosition, int index) {
        if (cpmPosition == null || cpmPosition.creativeList == null
                || cpmPosition.creativeList.size() <= index) {
            return null;
        }

        return cpmPosition.creativeList.get(index);
    }

    /**
     * Holds the banner separately from the item view, because the item view may be the rounded
     * wrapper rather than the banner itself.
     */
    public static class CarouselViewHolder  extends LSViewHolder {

        Context context;
        UCDPBannerView bannerView;
        PositionInfo positionInfo ;
        private SingleCardContainer cardModel;
        CardEventListener actionListener;

        public CarouselViewHolder(Context context,UCDPBannerView bannerView, View itemView, SingleCardContainer cardModel, PositionInfo positionInfo,CardEventListener actionListener) {
            super(itemView, cardModel.getCardBean());
            this.bannerView = bannerView;
            this.cardModel = cardModel ;
            this.context = context ;
            this.positionInfo = positionInfo;
            this.actionListener = actionListener;
        }

        @Override
        public void bindData(int index, Object uiData) {

            TabData cardBean = (TabData) uiData;
            bindCarousel(index, cardBean);
        }

        /**
         * Sizes the banner from the position, creates the pager adapter on the first bind or
         * refreshes it on later binds, then returns to the stored page.
         */
        public void bindCarousel(int index, TabData cardBean){

            TraceLog.info2(logTag, "#bindData " + index);

            if( isCardDataEmpty(cardBean) ){
                return ;
            }
            CarouselPagerAdapter adapter ;

            // Any adapter already on the banner is assumed to be the one set below; the cast would
            // fail for another type.
            if(bannerView.getAdapter() != null ){
                adapter = (CarouselPagerAdapter)bannerView.getAdapter() ;
            } else {
                adapter = null ;
            }

            if( positionInfo != null ){
                // The first value is used as the width and the second as the height, in pixels.
                int viewSize[] = ViewSizeUtil.getViewSizeByPosition(context, positionInfo);

                ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
                layoutParams.width = viewSize[0];
                layoutParams.height = viewSize[1];
                // ucdp 轮播，未配置高度时，修改高度自动适配内容高度
                if( viewSize[1] == 0  && adapter != null ){
                    CarouselPagerAdapter carouselPagerAdapter = adapter;
                    if( carouselPagerAdapter.getMaxHeight() > 0 ){
                        layoutParams.height = carouselPagerAdapter.getMaxHeight();
                    }
                }
                bannerView.setLayoutParams(layoutParams);
                // Tags the banner with its position code, but only when position info exists.
                bannerView.setTag(positionInfo.positionCode);
            }

            if( adapter == null){

                List<BannerView.BannerItem> bannerItems = new ArrayList<BannerView.BannerItem>() ;

                // Builds one banner item per tab item, with the card type as its id, in tab order.
                for(TabData.TabItem tabItem : cardBean.items){
                    BannerView.BannerItem bannerItem = new BannerView.BannerItem();
                    bannerItem.id = tabItem.cardType;
                    bannerItems.add(bannerItem);
                }
                CarouselPagerAdapter carouselAdapter = new CarouselPagerAdapter(context, positionInfo,bannerView, cardModel, bannerItems, actionListener);
                carouselAdapter.setItemClickListener(new BannerView.BannerItemClickListener() {
                    @Override
                    public void onBannerAdClick(View view, int index) {
                        // Resolves the clicked card from this holder's processor data by index, so
                        // the click goes to the card now at that position.
                        String cardType = ((TabDataProcessor2) dataProcessor).getCardBeanModel().items.get(index).cardType;
                        Card card = cardModel.findCard(cardType);
                        if (card != null && actionListener != null) {
                            actionListener.onClick(card, null);
                        }
                    }
                });
                bannerView.setAdapter(carouselAdapter);
            } else {
                adapter.refresh();
            }

            // Runs after the adapter is set or refreshed, so the pager returns to the page last
            // recorded by onPageSelected rather than staying at the adapter's start.
            if (bannerView.getPager() != null) {
                int currentIndex = cardModel.getCurrentIndex();
                bannerView.getPager().setCurrentItem(currentIndex);
            }
        }

    }

    /**
     * Builds each page from the container's cards and keeps the holders of removed pages by card
     * type, so scrolling back rebinds a holder instead of creating a new one.
     */
    static final class CarouselPagerAdapter extends BannerView.BaseBannerPagerAdapter {

        /**
         * Holds at most one holder per card type; a second holder for the same type replaces the
         * first.
         */
        Map<String, LSViewHolder> holderCache;
        SingleCardContainer cardModel;
        Context context;
        PositionInfo positionInfo;
        /**
         * The tallest scaled page height seen so far; it only grows, and the holder uses it when
         * the position sets no height.
         */
        int maxHeight = 0;
        CardEventListener actionListener;


        public CarouselPagerAdapter(Context context, PositionInfo positionInfo,BannerView bannerView, SingleCardContainer cardModel, List<BannerView.BannerItem> bannerItems, CardEventListener actionListener) {

            super(bannerView, bannerItems);
            this.cardModel = cardModel;
            this.context = context;
            this.positionInfo = positionInfo;
            this.actionListener = actionListener;
            holderCache = new HashMap<>();
        }

        public final int getMaxHeight(){
            return maxHeight;
        }

        public final int getRealCount() {

            return cardModel.getChildCards().size();
        }

        /**
         * With more than one card, reports ten thousand times the card count, e.g. 3 cards give
         * 30000 pages; one card or none is reported as is.
         */
        public final int getCount() {

            int realCount = getRealCount();
            return realCount > 1 ? realCount * 10000 : realCount;
        }


        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final void destroyItem(ViewGroup container, int index, Object object) {

            try {
                View convertView = (View) object;
                container.removeView(convertView);
                // Only views tagged in getView carry both the holder and its card type; other
                // views are removed but not cached.
                if (convertView.getTag(ResourceIds9.id.key_rotation_1) == null ||
                        convertView.getTag(ResourceIds9.id.key_rotation_2) == null) {
                    return;
                }
                LSViewHolder holder = (LSViewHolder) convertView.getTag(ResourceIds9.id.key_rotation_1);
                String cardType = (String) convertView.getTag(ResourceIds9.id.key_rotation_2);
                this.holderCache.put(cardType, holder);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public final View getView(ViewGroup parent, int realIndex) {


            // Returns null when the tab data is empty or no card matches the item's type, so no
            // page view is added for that index.
            TabData cardBean = cardModel.getCardBean().getCardBeanModel() ;

            if( isCardDataEmpty(cardBean) ){
                return null;
            }

            String cardType = cardBean.items.get(realIndex).cardType;
            Card card = cardModel.findCard(cardType);
            if (card == null) {
                return null;
            }

            //get cacheView

            LSViewHolder holder;
            // A cached holder is taken out of the cache, so one holder is never shown on two pages
            // at once.
            if (holderCache.get(cardType) != null) {
                holder = holderCache.remove(cardType);
            } else {
                holder = card.createViewHolder(parent, realIndex);
                // A new card is shown only if its state is below zero and its index is the stored
                // current page, so pages built off screen are not reported as shown.
                if (card.getStateMachine().getState() < 0 && cardModel.getCurrentIndex() == realIndex) {
                    card.onShow();
                }
                // These two tags let destroyItem put the holder back into the cache under its card
                // type.
                holder.itemView.setTag(ResourceIds9.id.key_rotation_1, holder);
                holder.itemView.setTag(ResourceIds9.id.key_rotation_2, cardType);
            }

            card.bindViewHolder(holder, realIndex);

            TraceLog.info2(logTag, "#getView " + cardType);

            CardViewAdapter cardTemplate = cardModel.getCardTemplate();

            if (cardTemplate instanceof LSRotationCardTemplate) {
                LSRotationCardTemplate carouselTemplate = (LSRotationCardTemplate) cardTemplate;
                if ( carouselTemplate.carouselViewHolder != null && carouselTemplate.carouselViewHolder.bannerView != null ) {

                    UCDPBannerView curBannerView = carouselTemplate.carouselViewHolder.bannerView;

                    // Both measure specs are UNSPECIFIED with size 0, so the content reports its
                    // natural size, which is then scaled to the screen width.
                    holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                    int contentHeight = holder.itemView.getMeasuredHeight();
                    int contentWidth  = holder.itemView.getMeasuredWidth();

                    int height = ViewSizeUtil.scaleHeightToScreen(parent.getContext(), contentWidth, contentHeight);

                    // The banner only grows: a taller page raises the height and asks for a new
                    // layout after the current pass, while shorter pages leave it unchanged.
                    if ( maxHeight < height ) {
                        maxHeight = height;
                        curBannerView.getLayoutParams().height = maxHeight;
                        curBannerView.post(new Runnable() {
                            public final void run() {
                                curBannerView.requestLayout();
                            }
                        });
                    }

                }
            }

            // Stays null when the adapter's context is not an Activity; that null is what the
            // feedback view receives.
            Activity contextAc = null;
            if (this.context instanceof Activity) {
                contextAc = (Activity) this.context;
            }

            // Captures the page index at build time; the feedback callbacks below use it to look
            // up the card and creative.
            final int index = realIndex ;

            List<CdpPopMenuItem> popMenuItemList =  FeedbackMenuBuilder.buildMenuItems(positionInfo,index);

            View cardView = null;
            // The feedback wrapper is built only when the builder returns at least one menu item
            // for this page; otherwise the bare item view is used.
            boolean showFeedback =  ( popMenuItemList != null && !popMenuItemList.isEmpty() ) ;
            if ( showFeedback ) {
                cardView = CdpPopMenuManager.instance().initFeedbackView(contextAc, holder.itemView, new CdpFeedbackPopListener() {
                  @Override
                    public void onClickCdpPopMenuItemEvent(CdpPopMenuItem cdpPopMenuItem) {
                        if (cdpPopMenuItem == null) {
                            UcdpLog.warn(logTag, "onClickCdpPopMenuItemEvent but cdpPopMenuItem is null!");
                            return;
                        }

                        // A report item sends feedback only if the card has creative info; lookup
                        // errors are logged and do not stop the steps that follow.
                        if (cdpPopMenuItem.isReport()) {
                            if (actionListener != null) {
                                try {
                                    String cardType = cardModel.getCardBean().getCardBeanModel().items.get(index).cardType;
                                    Card card = cardModel.findCard(cardType);
                                    CreativeInfo creativeInfo = getCreativeInfo(card);
                                    if (creativeInfo != null) {
                                        actionListener.onFeedback(cardModel, cdpPopMenuItem.getType(),
                                                creativeInfo.creativeCode, creativeInfo.logInfo);
                                    }
                                } catch (Exception e) {
                                    UcdpLog.error(logTag, "error onFeedback!", e);
                                }
                            }
                        }

                        // An exit item removes the page and sets this adapter again so the pager
                        // rebuilds its pages. Any other item restarts the rotation that was
                        // stopped when the menu opened.
                        if (cdpPopMenuItem.isExit()) {
                            removeItem(index);
                            bannerView.setAdapter(CarouselPagerAdapter.this);
                        } else {
                            if (bannerView != null) {
                                bannerView.startRotation();
                            }
                        }
                        if (!TextUtils.isEmpty(cdpPopMenuItem.getActionUrl())) {
                            ActionUrlHandler.handle(cdpPopMenuItem.getActionUrl());
                        }
                        // When the last card is gone, the listener is told the size is now zero.
                        if (getRealCount() == 0) {
                            if (actionListener != null) {
                                actionListener.onSizeChange(cardModel, bannerView, 0);
                            }
                        }
                    }

                    @Override
                    public void onCancelCdpPopMenuEvent() {
                        if (bannerView != null) {
                            bannerView.startRotation();
                        }

                        try {
                            String adCardType = cardModel.getCardBean().getCardBeanModel().items.get(index).cardType;
                            Card adCard = cardModel.findCard(adCardType);
                            String creativeCode = getCreativeInfo(adCard).creativeCode;
                            Map<String, String> logMap = new HashMap<String, String>();
                            logMap.put("position_code", positionInfo.positionCode);
                            logMap.put("creative_code",creativeCode);
                            BehaviorLogger.logEvent("1020135",logMap);
                        } catch (Exception e) {
                            UcdpLog.error(logTag, "error onCancelFeedback!", e);
                        }
                    }

                    @Override
                    public void onShowPopMenu() {
                        // Stops the live banner found through the template, so pages do not rotate
                        // while the menu is open.
                        BannerView bannerView = getBannerView(cardModel);
                        if (bannerView != null) {
                            bannerView.stopRotation();
                        }
                    }
                }, popMenuItemList);

            }


            // Falls back to the holder's own view when no feedback wrapper was built or none was
            // returned.
            if( cardView == null ) {
                cardView = holder.itemView;
            }
            // The adapter adds the view to the pager itself; isViewFromObject then matches the
            // page by this same view.
            parent.addView(cardView);

            return cardView ;

        }

        /**
         * Rebinds only holders sitting in the cache, drops cache entries whose card no longer
         * exists, then notifies the pager. It does nothing when the tab data is empty.
         */
        public final void refresh() {

            TabData cardBean = cardModel.getCardBean().getCardBeanModel() ;

            if ( isCardDataEmpty(cardBean) ) {
                return;
            }
            for (int realIndex = 0; realIndex < cardBean.items.size(); ++realIndex) {
                String cardType = cardBean.items.get(realIndex).cardType;
                LSViewHolder holder = this.holderCache.get(cardType);
                if ( holder != null) {
                    Card card = cardModel.findCard(cardType);
                    if (card != null) {
                        card.bindViewHolder(holder, realIndex);
                    } else {
                        holderCache.remove(cardType);
                    }
                }
            }

            this.notifyDataSetChanged();
        }

        /**
         * Removes the same position from the banner items, the card list and the tab items, so the
         * three lists are assumed to stay in the same order. Only the banner item count is
         * checked.
         */
        public final void removeItem(int postion){

            if (postion >= items.size()) {
                return;
            }

            items.remove(postion);
            cardModel.getChildCards().remove(postion) ;
            // Replaces the item list with a new copy rather than keeping the list that was edited
            // in place.
            List<BannerView.BannerItem> bannerItems = new ArrayList<BannerView.BannerItem>() ;
            bannerItems.addAll(items) ;
            items = bannerItems ;

            TabData cardBean = cardModel.getCardBean().getCardBeanModel() ;
            if( !isCardDataEmpty(cardBean) ){
                TabData.TabItem tabItem = cardBean.items.remove(postion);
                String cardType = tabItem.cardType ;

                if(holderCache.containsKey(cardType)){
                    holderCache.remove(cardType) ;
                }

                // Deletes the first creative whose code equals the removed card type and tells the
                // listener; later matches are kept.
                if(positionInfo != null && positionInfo.creativeList != null && !positionInfo.creativeList.isEmpty()){
                    Iterator<CreativeInfo> it = positionInfo.creativeList.iterator();
                    while(it.hasNext()){
                        CreativeInfo creativeInfo = it.next();
                        if(creativeInfo != null &&
                                TextUtils.equals(creativeInfo.creativeCode, cardType)) {
                            it.remove();

                            if(actionListener != null) {
                                actionListener.onDelete(cardModel,positionInfo,creativeInfo.creativeCode);
                            }
                            break;
                        }
                    }
                }
            }
            // Notifies even when the tab data was empty and only the banner item and card were
            // removed.
            this.notifyDataSetChanged() ;
        }
    }

}
