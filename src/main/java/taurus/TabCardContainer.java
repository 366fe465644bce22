/*
 * Container that shows one selected child at a time under a header row taken from its own
 * template. bindData builds the children with a CardContainerFactory, and bindModel later
 * reconciles them against the new model's children: it reuses cards of a matching type, creates
 * the missing ones, and hides and releases the rest. List rows are position 0 for the header and
 * positions 1 and up for the selected child. View types are combined with CardViewType and
 * recorded in offsetTypes, so getItemViewType2 must run before createViewHolder for a type. The
 * lifecycle calls onShow, onHide and setCurrentIndex pass show and hide on only to the selected
 * child, and only when its state calls for it.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 列表型容器
 * （有一个口的那种）
 */
public class TabCardContainer extends AbstractCardContainer {

    private static final String TAG = "LSTabCardContainer";

    /**
     * Index of the selected child; it must stay within childCards for the row methods to read a
     * child.
     */
    private int currentIndex = 0;
    private List<Card> childCards = new ArrayList<Card>();
    /**
     * Maps each combined view type to the child and inner type it came from; it is filled by
     * getItemViewType2 and read by createViewHolder.
     */
    protected HashMap<Integer, CardViewType> offsetTypes = new HashMap<Integer, CardViewType>();
    /**
     * Factory remembered from bindData; until bindData has run, bindModel cannot create new
     * children and drops them.
     */
    private CardContainerFactory parentModel;
    private CardFactory3 cardListener;

    public TabCardContainer(Context context, String cardType, ResourceUri resourceUri, CardFactory3 cardFactory, TemplateInfo template, CardStyle cardStyle) {
        super(context, cardType, resourceUri, cardFactory, template, cardStyle);
        this.cardListener = cardFactory;
    }

    /**
     * Rebuilds the child cards from the model's children
     */
    @Override
    public void bindData(CardContainerFactory cardFactory, CardFactory3 cardCallback, AlertCardModel cardModel) {
        // Old children are unregistered from the state machine before the list is cleared, and the
        // offsets are cleared because they point at the old child objects.
        getStateMachine().removeContainers(childCards);
        childCards.clear();
        offsetTypes.clear();

        this.parentModel = cardFactory;

        // Create child containers
        if (cardModel != null) {
            List<AlertCardModel> children = cardModel.children;
            if (children != null && !children.isEmpty()) {
                for (AlertCardModel childCard : children) {
                    String alert = childCard.alert;
                    if(!TextUtils.isEmpty(alert)){
                        // Children with an empty alert are skipped, and the alert string is parsed
                        // into the child's resource URI.
                        Card child = cardFactory.createContainer(context, childCard.cardTypeId, new ResourceUri(Uri.parse(alert)), cardCallback, getCallback(), childCard);
                        // The order matters: the parent is set before onAttach, and bindData runs
                        // last, which for nested containers builds their children in turn. The
                        // event listener is not set here; setEventListener passes it to the
                        // children later.
                        child.setParent(this);
                        childCards.add(child);
                        child.onAttach();
                        child.bindData(cardFactory, cardCallback, childCard);
                    }
                }
            }
        }
    }

    @Override
    public void setEventListener(CardContainerCallback listener) {
        super.setEventListener(listener);
        // The listener is forwarded to every child, not only the selected one, and nested
        // containers forward it further down.
        for (Card child : childCards) {
            child.setEventListener(listener);
        }
    }

    @Override
    public void bindModel(AlertCardModel cardModel) {
        // Starts as a copy of all current children; each reused card is removed, so whatever is
        // left at the end is released.
        List<Card> oldCards = new ArrayList<Card>(childCards);
        List<Card> newCards = new ArrayList<Card>();
        // Create child containers
        if (cardModel != null) {
            List<AlertCardModel> children = cardModel.children;
            if (children != null && !children.isEmpty()) {
                // Reuse the matching children, create the missing ones
                for (int i = 0; i < children.size(); i++) {
                    AlertCardModel child = children.get(i);
                    // The search goes through this card and all its descendants depth first, and
                    // the first card of the same type is rebound and moved into the new order.
                    Card card = findCard(child.cardTypeId);
                    if (card != null) {
                        card.bindModel(child);
                        oldCards.remove(card);
                        newCards.add(card);
                    } else {
                        // A new child is created only when bindData has stored a factory and the
                        // child has a non-empty alert; otherwise it is left out of the new list.
                        if(parentModel != null && !TextUtils.isEmpty(child.alert)) {
                            // Create children container
                            Card childCard = parentModel.createContainer(context, child.cardTypeId, new ResourceUri(Uri.parse(child.alert)),
                                    cardListener, getCallback(), child);
                            childCard.setParent(this);
                            // New children receive the current listener here, and both bindData
                            // and bindModel are applied to them.
                            childCard.setEventListener(getListener());
                            childCard.onAttach();
                            childCard.bindData(parentModel, cardListener, child);
                            childCard.bindModel(child);
                            newCards.add(childCard);
                        }
                    }
                }
            }
        }
        // Release the children that are no longer present
        if (oldCards.size() > 0) {
            for (Card card : oldCards) {
                // State 0: the card is shown
                if (card.getStateMachine().getState() == 0) {
                    // Make card change state
                    card.onHide();
                }
                // Release the old card
                card.onRelease();
            }
        }
        // Add new child containers
        childCards.clear();
        // The new order follows the model's children; for example, model children [B, A] over old
        // cards [A, B] reuse both cards and reverse them.
        childCards.addAll(newCards);

        // Check currentIndex out of bounds
        if (currentIndex >= childCards.size()) {
            // If the list shrank, the selection falls back to the first child; for example, index
            // 2 with two remaining children becomes 0.
            currentIndex = 0;
        }

        // Update child state machine
        for (int i = 0; i < childCards.size(); i++) {
            Card child = childCards.get(i);
            // Only the selected child can match, and it is shown only if this container is shown
            // (state 0) and the child is not yet shown (state below 0).
            if (i == currentIndex && getStateMachine().getState() == 0 && child.getStateMachine().getState() < 0) {
                child.onShow();
                break;
            }
        }

        // The container's own model is bound only after its children have been reconciled.
        super.bindModel(cardModel);
        TraceLog.info2(TAG, "#bindSdkOriginModel children: " + childCards.size());

    }

    @Override
    public List<String> getCardTypes() {
        // With no children or an index out of range, only this container's own type is returned.
        if (currentIndex >= childCards.size()) {
            return Arrays.asList(getCardType());
        }
        Card child = childCards.get(currentIndex);
        List<String> cardTypes = new ArrayList<String>(Arrays.asList(getCardType()));
        // The result is this type followed by the selected child's types, for example [tab,
        // single, leaf] for nested containers.
        cardTypes.addAll(child.getCardTypes());
        return cardTypes;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (currentIndex >= childCards.size()) {
            return;
        }
        Card child = childCards.get(currentIndex);
        // The child is shown only from state -1 or 1; a child already at 0 is not shown again.
        if (child.getStateMachine().getState() == -1 || child.getStateMachine().getState() == 1) {
            child.onShow();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (currentIndex >= childCards.size()) {
            return;
        }
        Card child = childCards.get(currentIndex);
        if (child.getStateMachine().getState() == 0) {
            child.onHide();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Release goes to every child, not just the selected one, and each shown child is hidden
        // first.
        for (Card child : childCards) {
            if (child.getStateMachine().getState() == 0) {
                // Make card change state
                child.onHide();
            }
            // Release the child card
            child.onRelease();
        }
    }

    @Override
    public int getItemCount2() {
        // With no valid selection, the header row is not counted either.
        if (childCards.size() == 0 || currentIndex >= childCards.size()) {
            return 0;
        }
        Card child = childCards.get(currentIndex);
        // The header row adds one; a selected child with 3 items gives 4.
        return child.getItemCount2() + 1;
    }

    @Override
    public int getItemViewType2(int position) {
        if (position == 0) {
            // The header's type comes from this container's template; createViewHolder treats type
            // 0 as the header, so the template must return 0 here and the combined child types
            // must differ from 0.
            return getCardTemplate().getItemViewType(0, getDataProcessor().getCardBeanModel());
        }
        Card card = childCards.get(currentIndex);
        // Rows are shifted past the header: list position 3 is the child's position 2.
        int innerViewType = card.getItemViewType2(position - 1);
        int viewType = CardViewType.computeViewType(card, innerViewType);
        // Only the first mapping is kept for each combined type, so later calls with the same type
        // reuse it.
        if (offsetTypes.get(viewType) == null) {
            CardViewType cardViewType = new CardViewType(card, innerViewType);
            offsetTypes.put(viewType, cardViewType);
        }
        return viewType;
    }

    @Override
    public LSViewHolder createViewHolder(ViewGroup parent, int viewType) {
        TraceLog.info2(TAG, getCardType() + ": #onCreateViewHolder , " + viewType + " children " + childCards);
        if (viewType == 0) {
            PerfEventTracker.eventStart(this, "VIEW_CREATE", "EVENT_CHANNEL_LS");
            LSViewHolder holder = getCardTemplate().onCreateViewHolder(parent, 0, getDataProcessor().getCardBeanModel());
            PerfEventTracker.eventEnd(this, "VIEW_CREATE", "EVENT_CHANNEL_LS");
            return holder;
        }
        Card card = childCards.get(currentIndex);
        CardViewType cardViewType = offsetTypes.get(viewType);
        // Throws when the recorded mapping belongs to a child other than the selected one, for
        // example after the selection changed since the type was computed.
        if (cardViewType == null || cardViewType.card != card) {
            throw new IllegalStateException("offsetViewType 和当前选中 card 不符 " + cardViewType.card.getCardType() + ", " + card.getCardType());
        }
        LSViewHolder holder = card.createViewHolder(parent, cardViewType.viewType);
        // Creating the first child holder also shows the child if this container is shown and the
        // child is not yet shown.
        if (getStateMachine().getState() == 0) {
            if (card.getStateMachine().getState() < 0) {
                card.onShow();
            }
        }
        return holder;
    }

    @Override
    public void bindViewHolder(LSViewHolder holder, int position) {
        TraceLog.info2(TAG, getCardType() + ": #onBindViewHolder, " + position);
        // The header binds with this container's bean, and the sticky holder is refreshed after
        // it.
        if (position == 0) {
            PerfEventTracker.eventStart(this, "VIEW_BIND", "EVENT_CHANNEL_LS");
            getCardTemplate().onBindViewHolder(holder, position, getDataProcessor().getCardBeanModel());
            PerfEventTracker.eventEnd(this, "VIEW_BIND", "EVENT_CHANNEL_LS");
            getCardTemplate().__onBindStickyViewHolder(getDataProcessor().getCardBeanModel());
            return;
        }
        Card card = childCards.get(currentIndex);
        // The child receives its own position, which is the list position minus one for the
        // header.
        card.bindViewHolder(holder, position - 1);
    }

    @Override
    public LSViewHolder createStickyViewHolder(ViewGroup parent) {
        return getCardTemplate().__onCreateStickViewHolder(parent, getDataProcessor().getCardBeanModel());
    }

    @Override
    public void rebindSticky() {
        getCardTemplate().__onBindStickyViewHolder(getDataProcessor().getCardBeanModel());
    }

    @Override
    public Card findCard(String cardType) {
        // The search is depth first: this card's type is checked first, then each child's subtree
        // in list order, and the first match is returned.
        if (getCardType().equals(cardType)) {
            return this;
        }
        for (Card card : childCards) {
            Card result = card.findCard(cardType);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns the live list, so changes to it alter this container directly.
     */
    public List<Card> getChildCards() {
        return childCards;
    }

    public void setCurrentIndex(int currentIndex) {
        // The requested index is clamped to the valid range: 5 with three children becomes 2, and
        // -1 becomes 0. Selecting the current index does nothing.
        currentIndex = Math.max(0, Math.min(currentIndex, childCards.size() - 1));
        if (currentIndex == this.currentIndex) {
            return;
        }
        Card currentCard = getChildCards().get(this.currentIndex);
        // The previous child is hidden only if it is currently shown.
        if (currentCard.getStateMachine().getState() == 0) {
            currentCard.onHide();
        }
        this.currentIndex = currentIndex;

        Card targetCard = getChildCards().get(this.currentIndex);
        if (getListener() != null) {
            // The listener is told with this container's own type, which lets it refresh the rows.
            getListener().onCardRemoved(getCardType());
        }
        // The new child is shown only when this container itself is shown (state 0).
        if (getStateMachine().getState() == 0) {
            targetCard.onShow();
        }
    }

    /**
     * Drops every recorded view type mapping, so the next getItemViewType2 calls rebuild them.
     */
    public void clearOffsets() {
        offsetTypes.clear();
    }
}
