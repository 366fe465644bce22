/*
 * Keeps the ordered list of card containers behind one list adapter and keeps it in step with
 * alert SDK results. bindSdkOriginData wraps each update in a callback batch and branches on the
 * change type. A full result rebuilds the list, reusing containers whose card id and URI still
 * match and creating the rest through the factory, while change type 2 only rebinds the changed
 * cards. Both paths then mark RPC-returned cards, rebind models, recompute the first and last
 * loaded cards and renumber the floors. The adapter methods map a flat position to a card and an
 * offset, and translate view types through a cache that getItemViewType fills.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardListResult;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertRequestContext;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.CardParam;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 容器管理器
 * (1)建立数据对象(AlertCardModle)与容器对象(CardContainer)的关系
 * (2)找出容器对象和数据对象的增、删、改
 */
public class CardContainerManager {

    /**
     * Used only to log a first bind whose change type is not 1; it is cleared on the first bind
     * either way.
     */
    private boolean firstBind = true;
    private CardContainerCallback callback;
    /**
     * The same list instance is given to LifecycleController at construction and is cleared and
     * refilled in place, never replaced.
     */
    private List<Card> cardContainers;

    private CardBoundsHolder boundsHolder;
    private LifecycleController listUpdater;
    private CardFactory3 protocolRegistry;
    private Context context;

    public void setCallback(CardContainerCallback callback) {
        this.callback = callback;
    }

    public CardContainerManager(Context context, CardFactory3 protocolRegistry) {
        this.context = context;
        cardContainers = new ArrayList<>();
        boundsHolder = new CardBoundsHolder();
        listUpdater = new LifecycleController(cardContainers);
        this.protocolRegistry = protocolRegistry;
    }

    private static final String TAG_CONTAINER = "LSContainerManager";
    private static final String TAG_BUILD = "LSContainerManagerBuild";
    private static final String TAG_FORBID = "LSContainerManagerForbid";

    public void bindSdkOriginData(AlertCardListResult sdkData, AlertRequestContext reqContext) {
        // Empty results are ignored, so the current containers, bounds and floor indexes stay as
        // they are.
        if (AlertCardListHolder.isEmpty(sdkData)) {
            return;
        }
        TraceLog.info2(TAG_CONTAINER, "#bindSdkOriginData, floor size: " + cardContainers.size());
        // The batch brackets the whole refresh; if the refresh throws, endBatch is not reached.
        callback.beginBatch(TAG_FORBID);
        refreshContainerList(sdkData, reqContext);
        callback.endBatch();
    }

    private void refreshContainerList(AlertCardListResult sdkData, AlertRequestContext sdkReqContext) {
        int changeType = sdkData.changeType;
        TraceLog.info2(TAG_BUILD, "#refreshContainerList width change type: " + changeType);
        if (firstBind) {
            if (changeType != 1) {
                TraceLog.error2(TAG_BUILD, "first bind data with wrong change type!");
            }
            firstBind = false;
        }
        // Types 1, 3 and 4 rebuild everything, type 2 patches only the cards named in
        // changedCards, and any other value does nothing.
        switch (changeType) {
            case 1:
            case 3:
            case 4:
                rebuildContainers(sdkData, sdkReqContext);
                break;
            case 2:
                applyChangedCards(sdkData.cardModelList, sdkData.changedCards, true, sdkReqContext);
                break;
        }
    }

    /**
     * 重建所有CardContainer
     */
    private void rebuildContainers(AlertCardListResult sdkData, AlertRequestContext sdkReqContext) {
        // The cached view types point at the old containers, so they are dropped here and filled
        // again by later getItemViewType calls.
        viewTypeCache.clear();
        // Every existing container starts out as a removal candidate; each one that is reused or
        // replaced is taken off this list, so whatever remains is removed.
        List<Card> removeContainers = new ArrayList<>(cardContainers);
        List<Card> addedContainers = new ArrayList<>();

        // Cleared before the rebuild because buildCardContainers appends the containers again in
        // model order.
        cardContainers.clear();

        TemplateInfo templateInfo = new TemplateInfo(sdkData);
        protocolRegistry.setTemplateInfo(templateInfo);
        buildCardContainers(sdkData.cardModelList, addedContainers, removeContainers, templateInfo);
        listUpdater.addContainers(addedContainers);
        listUpdater.removeContainers(removeContainers);

        // Passing false makes every model in the list rebind, not only those listed as changed.
        applyChangedCards(sdkData.cardModelList, sdkData.changedCards, false, sdkReqContext);
    }

    private void buildCardContainers(List<AlertCardModel> sdkDatas, List<Card> addedContainers,
                                     List<Card> removedContainers, TemplateInfo templateInfo) {
        for (int i = 0; i < sdkDatas.size(); i++) {
            AlertCardModel alertModel = sdkDatas.get(i);
            // Invalid models and URIs the registry does not support are skipped, so the container
            // list can be shorter than the model list.
            if (AlertCardUtils.isInvalidCard(alertModel)) {
                TraceLog.error2(TAG_BUILD, "sdk origin model is illegal");
                continue;
            }
            ResourceUri uri = new ResourceUri(Uri.parse(alertModel.alert));
            if (!protocolRegistry.contains(uri)) {
                TraceLog.error2(TAG_BUILD, "ls factory do not support " + uri.toString());
                continue;
            }
            // 找到同一类型的卡片
            Card cardContainer = obtainCardContainer(addedContainers, removedContainers, alertModel, uri, templateInfo);
            cardContainer.setEventListener(callback);
            cardContainers.add(cardContainer);
            // A reused container leaves the removal list here; a new container was never on it.
            removedContainers.remove(cardContainer);
        }
    }

    /**
     * @return 找不到回退为0
     */
    private int findCardIndex(String selectedCardId, List<AlertCardModel> sdkDatas) {
        int result = 0;
        if (!TextUtils.isEmpty(selectedCardId)) {
            for (int i = 0; i < sdkDatas.size(); i++) {
                AlertCardModel model = sdkDatas.get(i);
                if (TextUtils.equals(selectedCardId, model.cardTypeId)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    private void refreshBoundaryCards() {
        boundsHolder.clear();
        // 优先找可绑定的第一张和最后一张
        for (int i = 0, j = cardContainers.size() - 1; j >= 0; i++, j--) {
            boundsHolder.offerFirstCard(cardContainers.get(i));
            boundsHolder.offerLastCard(cardContainers.get(j));
        }
    }

    private void updateFloorIndexes() {
        int floorIndex = 0;
        for (int i = 0; i < cardContainers.size(); i++) {
            Card c = cardContainers.get(i);
            // Each card receives the counter before its own items are counted, so a card with no
            // items shares the next card's index. Example: item counts 2, 0 and 3 give floor
            // indexes 0, 1 and 1.
            c.onPageSelected(floorIndex);
            int childCount = c.getItemCount2();
            if (childCount > 0) {
                // 只有展示内容的楼层才占用楼层序号
                floorIndex += 1;
            }
        }
    }

    private void applyChangedCards(List<AlertCardModel> sdkRspData, List<String> changedCards,
                                   boolean checkCardRefType, AlertRequestContext sdkReqContext) {
        // RPC flags are set before models are bound, so each processor already has the flag when
        // bindModel runs.
        if (sdkReqContext.rpcReturnedCardList != null && !sdkReqContext.rpcReturnedCardList.isEmpty()) {
            markRpcReturned(sdkReqContext.rpcReturnedCardList);
        }
        bindCardModels(sdkRspData, changedCards, checkCardRefType);
        // 绑定完成后再刷新首尾卡片和楼层序号
        refreshBoundaryCards();
        updateFloorIndexes();
    }

    private void markRpcReturned(List<CardParam> returnedCardList) {
        for (CardParam returnedCard : returnedCardList) {
            // Each returned id marks only the first container whose findCard finds it; the
            // children are then marked recursively.
            for (Card cardContainer : cardContainers) {
                Card childCard = cardContainer.findCard(returnedCard.cardTypeId);
                if(childCard != null) {
                    childCard.getDataProcessor().changeRpcStateToReturned();
                    break;
                }
            }
            if(returnedCard.children != null && !returnedCard.children.isEmpty()) {
                markRpcReturned(returnedCard.children);
            }
        }
    }

    private void bindCardModels(List<AlertCardModel> sdkRspData, List<String> changedCards, boolean checkCardRefType) {
        // With checkCardRefType set, changedCards must not be null. A model with children is
        // skipped unless one child's id is in changedCards, and one without unless its own id is.
        if (!checkCardRefType || sdkRspData != null) {
            for (AlertCardModel model : sdkRspData) {
                if (checkCardRefType) {
                    if(model.children != null && model.children.size() > 0) {
                        boolean changed = false;
                        for (AlertCardModel child : model.children) {
                            changed = changedCards.contains(child.cardTypeId);
                            if(changed) {
                                break;
                            }
                        }
                        if (!changed) {
                            continue;
                        }
                    } else {
                        if (!changedCards.contains(model.cardTypeId)) {
                            continue;
                        }
                    }
                }
                Card cardContainer = null;
                // The first container whose findCard returns a card for this id supplies the
                // target; a model that no container holds is ignored.
                for (Card container : cardContainers) {
                    cardContainer = container.findCard(model.cardTypeId);
                    if(cardContainer != null) {
                        break;
                    }
                }
                if (cardContainer != null) {
                    cardContainer.bindModel(model);
                }
            }
        }
    }

    private Card obtainCardContainer(List<Card> addedContainers, List<Card> removedContainers, AlertCardModel alertModel, ResourceUri uri, TemplateInfo templateInfo) {
        TraceLog.info2(TAG_CONTAINER, "#createCardContainers: " + alertModel.cardTypeId + ", protocol: " + uri);
        Card cardContainer = null;
        // Only containers still on the removal list can be reused, so two models with the same id
        // cannot claim the same container.
        for (Card container : removedContainers) {
            cardContainer = container.findCard(alertModel.cardTypeId);
            if(cardContainer != null) {
                break;
            }
        }
        // Reuse also requires the same URI; a reused container is resumed, not rebuilt, and its
        // model is bound later in applyChangedCards.
        if (cardContainer != null && cardContainer.getUri().equals(uri)) {
            cardContainer.onResume();
        } else {
            // Same id but a different URI: the old container is replaced through the lifecycle
            // controller and taken off the removal list so that it is not removed a second time.
            if (cardContainer != null) {
                // alert 返回的url变化，替换旧的cardContainer
                TraceLog.error2(TAG_CONTAINER, "#createCardContainers same card alert protocol has changed, " +
                        "old: " + cardContainer.getUri() + " ---> new: " + uri);
                List<Card> toRemoveContainer = new ArrayList<>();
                toRemoveContainer.add(cardContainer);
                listUpdater.replaceContainers(toRemoveContainer);
                removedContainers.remove(cardContainer);
            }
            cardContainer = cardFactory.createContainer(context, alertModel.cardTypeId, uri, protocolRegistry,
                    templateInfo, alertModel);
            addedContainers.add(cardContainer);
            // A new container is attached before its data is bound.
            cardContainer.onAttach();
            cardContainer.bindData(cardFactory, protocolRegistry, alertModel);
        }
        return cardContainer;
    }

    public void onCardsResume() {
        listUpdater.resume();
    }

    public void onCardsPause() {
        listUpdater.pause();
    }

    public void onCardsDestroy() {
        // The controller is destroyed first, while it still has the containers, and then the list
        // and the bounds are emptied.
        listUpdater.destroy();
        cardContainers.clear();
        boundsHolder.clear();
    }

    public void onStartScroll() {
        listUpdater.startScrollCards();
    }

    public void onStopScroll() {
        listUpdater.stopScrollCards();
    }

    private CardContainerFactory cardFactory = new CardContainerFactory();

    /**
     * 寻找对应viewType的ViewHolder
     */
    public LSViewHolder createViewHolder(ViewGroup parent, int type) {
        // Keys come only from getItemViewType, so a type it never returned gives a null holder.
        CardViewType cardViewType = viewTypeCache.get(type);
        if (cardViewType == null) {
            TraceLog.error2(TAG_CONTAINER, "#onCreateViewHolder, fromViewType not found! adapter viewType " + type);
            return null;
        }
        TraceLog.info2(TAG_CONTAINER, "#onCreateViewHolder, card: " + cardViewType.card.getCardType()
                + "'s view Type is " + type + ", offset type " + cardViewType.viewType);
        return cardViewType.card.createViewHolder(parent, cardViewType.viewType);
    }

    private Map<Integer, CardViewType> viewTypeCache = new HashMap<>();

    public void bindViewHolder(LSViewHolder holder, int position) {
        // position is the flat adapter position; the card receives its offset inside that card.
        CardPosition offsetPos = IndexCalculator.locateByIndex(position, cardContainers);
        if (offsetPos == null) {
            TraceLog.error2(TAG_CONTAINER, "#onBindViewHolder, fromPosition not found!");
            return;
        }
        TraceLog.info2(TAG_CONTAINER, "#onBindViewHolder, card: " + offsetPos.card.getCardType()
                + "'s position " + position + ", offset pos is " + offsetPos.offset);

        offsetPos.card.bindViewHolder(holder, offsetPos.offset);
    }


    public int getItemCount() {
        // Sum of every container's item count; containers with no items add nothing and have no
        // position.
        int count = 0;
        for (int i = 0; i < cardContainers.size(); i++) {
            Card cardContainer = cardContainers.get(i);
            count += cardContainer.getItemCount2();
        }
        TraceLog.info2(TAG_CONTAINER, "#getItemCount: " + count);
        return count;
    }

    public int getItemViewType(int position) {
        CardPosition offsetPos = IndexCalculator.locateByIndex(position, cardContainers);
        if (offsetPos == null) {
            TraceLog.info2(TAG_CONTAINER, "#getItemViewType, fromPosition not found!");
            // Unresolved positions fall back to view type 0.
            return 0;
        }
        int offsetViewType = offsetPos.card.getItemViewType2(offsetPos.offset);
        // Maps the card and its local type to an adapter-wide type; the first card seen for a type
        // is cached and is not overwritten until a rebuild clears the cache, and createViewHolder
        // depends on that entry.
        int adapterViewType = CardViewType.computeViewType(offsetPos.card, offsetViewType);
        TraceLog.info2(TAG_CONTAINER, "#getItemViewType, card: " + offsetPos.card.getCardType()
                + ", adapter pos is " + position + ", offset pos is " + offsetPos.offset +
                ", adapter viewType is " + adapterViewType);
        // 期待是在此处存入缓存，后面的数据绑定才能拿到正确的viewType
        // 目前在造ViewHolder的时候，主要是根据这里运算的AdapterViewType来拿CardContainer对应的viewType
        if (viewTypeCache.get(adapterViewType) == null) {
            CardViewType cardViewType = new CardViewType(offsetPos.card, offsetViewType);
            viewTypeCache.put(adapterViewType, cardViewType);
            TraceLog.info2(TAG_CONTAINER, "viewTypesTables cache viewType:" + adapterViewType + ", card: " + offsetPos.card.getCardType());
        }
        return adapterViewType;
    }

    public CardPosition findCardPosition(String cardType) {
        if (TextUtils.isEmpty(cardType)) {
            return null;
        }

        return IndexCalculator.locateByKey(cardType, cardContainers);
    }

    public int getItemPosition(String cardType) {
        CardPosition pos = findCardPosition(cardType);
        // Integer.MIN_VALUE means the type was empty or no card matched.
        return pos == null ? Integer.MIN_VALUE : pos.offset;
    }

    public List<Card> getCardContainers() {
        return cardContainers;
    }

    public CardBoundsHolder getBoundsHolder() {
        return boundsHolder;
    }

    /**
     * Filled by refreshBoundaryCards; after a clear, each slot accepts only the first loaded card
     * offered to it.
     */
    public static class CardBoundsHolder {
        public Card firstCard;
        public Card lastCard;

        void offerFirstCard(Card cardContainer) {
            if (firstCard == null) {
                if (cardContainer.isLoaded()) {
                    firstCard = cardContainer;
                }
            }
        }

        void offerLastCard(Card cardContainer) {
            if (lastCard == null) {
                if (cardContainer.isLoaded()) {
                    lastCard = cardContainer;
                }
            }
        }

        void clear() {
            firstCard = null;
            lastCard = null;
        }

        public boolean isFirstCard(Card cardContainer) {
            // Compares by identity, and an empty slot never matches.
            return firstCard != null && firstCard == cardContainer;
        }

        public boolean isLastCard(Card cardContainer) {
            return lastCard != null && lastCard == cardContainer;
        }
    }

    public void registerCardListener(CardContainerCreator creator) {
        // Adds a creator to the factory that obtainCardContainer uses to build new containers.
        cardFactory.addCreator(creator);
    }
}
