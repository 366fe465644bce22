/*
 * Defines the contract shared by single cards and card containers. bindData builds a card's
 * structure (containers create and attach child cards through the CardContainerFactory), and
 * bindModel later refreshes it with a new AlertCardModel. Cards appear in a list as items:
 * getItemCount2 and getItemViewType2 describe the rows, and createViewHolder and bindViewHolder
 * build and fill them, with containers passing child rows on to the selected child. Lifecycle
 * calls go through onAttach, onShow or onHide, and onRelease, and containers read each child's
 * getStateMachine().getState() to decide which calls to forward. O is the raw model, M the bean
 * built from it, and P the processor that converts one to the other.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import java.util.List;

/**
 * LS 卡片接口定义
 */
public interface Card<O, M, P extends BaseDataProcessor<O, M>> {

    /**
     * Protocol bind the card.
     * @param cardModel
     */
    void bindModel(AlertCardModel cardModel);

    /**
     * Data bind the card.
     * @param cardFactory
     * @param cardFactory2
     * @param cardModel
     */
    void bindData(CardContainerFactory cardFactory, CardFactory3 cardFactory2,  AlertCardModel cardModel);

    /**
     * create ViewHolder when cards is belonged to seed item's child
     */
    LSViewHolder<M, P> createViewHolder(ViewGroup parent, int viewType);

    /**
     * bind to ViewHolder when cards is belonged to seed item's child
     */
    void bindViewHolder(LSViewHolder<M, P> holder, int position);

    /**
     * create ViewHolder when cards is sticky
     */
    LSViewHolder createStickyViewHolder(ViewGroup parent);

    /**
     * Implementations bind the sticky holder again with the current bean model through the
     * template's __onBindStickyViewHolder, without touching the regular rows.
     */
    void rebindSticky();

    /**
     * @return The resource uri of the card.
     */
    ResourceUri getUri();

    /**
     * @return The card type
     */
    String getCardType();

    /**
     * @return The card types of this card and its current child cards.
     */
    List<String> getCardTypes();

    /**
     * If the card is sticky
     */
    boolean isSticky();

    /**
     * @return  The template id of the card
     */
    String getTemplateId();

    /**
     * @return The context of the card
     */
    Context getContext();

    /**
     * @return The parent card container of the card
     */
    Card getParent();

    /**
     * Setup the parent card container
     * @param parent
     */
    void setParent(Card parent);

    /**
     * @return The state machine of the card
     */
    LifecycleController getStateMachine();

    /**
     * On card attached
     */
    void onAttach();

    /**
     * On card detached
     */
    void onDetach();

    /**
     * On card start on screen
     */
    void onStart();

    /**
     * On card show on screen
     */
    void onShow();

    /**
     * On card hide on screen
     */
    void onHide();

    /**
     * On card release
     */
    void onRelease();

    /**
     * @return The data source of the card
     */
    BaseDataSource getDataSource();

    /**
     * @return The data processor of the card
     */
    P getDataProcessor();

    /**
     * @return The template view adapter
     */
    CardViewAdapter getCardTemplate();

    /**
     * Set on card event listener
     * @param listener
     */
    void setEventListener(CardContainerCallback listener);

    /**
     * @return Card event listener
     */
    CardContainerCallback getListener();

    /**
     * @return The style of the card
     */
    CardStyle getCardStyle();

    JSONObject getExtraData();

    /**
     * Containers pass this value as the template argument when they create child cards, so a child
     * shares its parent's TemplateInfo.
     */
    TemplateInfo getCallback();

    CardEventHandler getEventHandler();

    AlertCardItem getEventBus();

    /**
     * @return item count of the card
     */
    int getItemCount2();

    /**
     * @return item view type at the position
     */
    int getItemViewType2(int position);

    /**
     * @return item view type count of the card
     */
    @Deprecated
    int getViewTypeCount2();

    /**
     * get the card index in the card container
     */
    int getIndex();

    /**
     * If the card is loaded out
     */
    boolean isLoaded();

    /**
     * Finds the card with the given type in this card or its children
     */
    Card findCard(String cardType);

    /**
     * On page selected
     */
    void onPageSelected(int position);

    /**
     * Creates the header view
     */
    View createHeaderView(ViewGroup container);

    /**
     * Views of the card.
     */
    CardViews getCardViews();

    /**
     * Sets the visibility
     */
    void setVisible(boolean visible);

    /**
     * On card resume
     */
    void onResume();

    /**
     * Holds the card's root view together with the list holders that render its content.
     */
    class CardViews {
        /**
         * The view
         */
        public View view;
        /**
         * The content holders
         */
        public List<LSViewHolder> holders;
    }
}
