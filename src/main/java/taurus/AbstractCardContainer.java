/*
 * Common base of the LS cards (SimpleCard, TabCardContainer). On construction it builds the
 * card's collaborators through the CardFactory3 in the order they need each other: the data
 * source, the data processor (which reads the source), the template and the event handler (which
 * read the processor). It keeps the card's own lifecycle state in a LifecycleController over no
 * containers, so onShow/onHide/onRelease only move the state (0 shown, 1 hidden, 2 released) and
 * tell the event handler. Rows default to the template fed with the processor's bean; the
 * subclasses build and bind the holders.
 */
package taurus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import java.util.ArrayList;

/**
 * LS 卡片基类
 */
public abstract class AbstractCardContainer<O, M, P extends BaseDataProcessor<O, M>> implements Card<O, M, P> {

    private static final String TAG = "LSAbstractCardContainer";

    protected Context context;
    private final String cardType;
    private final ResourceUri resourceUri;
    private final TemplateInfo templateInfo;
    private final CardStyle cardStyle;
    private final LifecycleController stateMachine = new LifecycleController(new ArrayList<Card>());
    private final CardViews cardViews = new CardViews();

    private BaseDataSource dataSource;
    private P dataProcessor;
    private CardViewAdapter cardTemplate;
    private CardEventHandler eventHandler;
    private CardContainerCallback listener;
    private Card parent;
    private AlertCardModel cardModel;
    private int index;
    private boolean visible = true;

    public AbstractCardContainer(Context context, String cardType, ResourceUri resourceUri, CardFactory3 cardFactory,
                                 TemplateInfo template, CardStyle cardStyle) {
        this.context = context;
        this.cardType = cardType;
        this.resourceUri = resourceUri;
        this.templateInfo = template;
        this.cardStyle = cardStyle;
        this.dataSource = cardFactory.createCardDataSource(this);
        this.dataProcessor = (P) cardFactory.createCardDataProcessor(this);
        this.cardTemplate = cardFactory.createCardTemplate(this);
        this.eventHandler = cardFactory.createEventHandler(this);
    }

    /**
     * A leaf keeps the model it was built from; containers override this to build their children.
     */
    @Override
    public void bindData(CardContainerFactory cardFactory, CardFactory3 cardFactory2, AlertCardModel cardModel) {
        this.cardModel = cardModel;
    }

    /**
     * Hands the new model to the processor (which refetches through the data source) and to the
     * event handler.
     */
    @Override
    public void bindModel(AlertCardModel cardModel) {
        this.cardModel = cardModel;
        if (dataProcessor != null) {
            dataProcessor.bindSdkOriginModel(cardModel);
        }
        if (eventHandler != null) {
            eventHandler.bindSdkOriginModel(cardModel);
        }
    }

    @Override
    public ResourceUri getUri() {
        return resourceUri;
    }

    @Override
    public String getCardType() {
        return cardType;
    }

    @Override
    public boolean isSticky() {
        return cardStyle != null && cardStyle.sticky;
    }

    @Override
    public String getTemplateId() {
        return templateInfo == null ? null : templateInfo.getTemplateId();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Card getParent() {
        return parent;
    }

    @Override
    public void setParent(Card parent) {
        this.parent = parent;
    }

    @Override
    public LifecycleController getStateMachine() {
        return stateMachine;
    }

    @Override
    public void onAttach() {
        if (eventHandler != null) {
            eventHandler.onCreate(context);
        }
    }

    /**
     * Sent when the list starts scrolling.
     */
    @Override
    public void onDetach() {
        if (eventHandler != null) {
            eventHandler.onStartScroll();
        }
    }

    /**
     * Sent when the list stops scrolling.
     */
    @Override
    public void onStart() {
        if (eventHandler != null) {
            eventHandler.onStopScroll();
        }
    }

    @Override
    public void onShow() {
        TraceLog.info2(TAG, cardType + " #onShow");
        stateMachine.resume();
        if (eventHandler != null) {
            eventHandler.onCardResume();
        }
    }

    @Override
    public void onHide() {
        TraceLog.info2(TAG, cardType + " #onHide");
        stateMachine.pause();
        if (eventHandler != null) {
            eventHandler.onCardPause();
        }
    }

    @Override
    public void onRelease() {
        TraceLog.info2(TAG, cardType + " #onRelease");
        stateMachine.destroy();
        if (eventHandler != null) {
            eventHandler.onDestroy();
        }
    }

    /**
     * A card reused for a new card list (same type and uri) is told that its host resumed.
     */
    @Override
    public void onResume() {
        if (eventHandler != null) {
            eventHandler.onHostResume();
        }
    }

    @Override
    public BaseDataSource getDataSource() {
        return dataSource;
    }

    @Override
    public P getDataProcessor() {
        return dataProcessor;
    }

    @Override
    public CardViewAdapter getCardTemplate() {
        return cardTemplate;
    }

    @Override
    public void setEventListener(CardContainerCallback listener) {
        this.listener = listener;
    }

    @Override
    public CardContainerCallback getListener() {
        return listener;
    }

    @Override
    public CardStyle getCardStyle() {
        return cardStyle;
    }

    /**
     * The ext object the processor parsed from the card's client config.
     */
    @Override
    public JSONObject getExtraData() {
        return dataProcessor == null ? null : dataProcessor.getCardExt();
    }

    @Override
    public TemplateInfo getCallback() {
        return templateInfo;
    }

    @Override
    public CardEventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * The item of the model last bound to this card, or null before any.
     */
    @Override
    public AlertCardItem getEventBus() {
        return cardModel == null ? null : AlertCardItem.fromModel(cardModel);
    }

    /**
     * The template's rows for the processor's bean; a hidden card has none.
     */
    @Override
    public int getItemCount2() {
        if (!visible || cardTemplate == null || dataProcessor == null) {
            return 0;
        }
        return cardTemplate.getItemCount(dataProcessor.getCardBeanModel());
    }

    @Override
    public int getItemViewType2(int position) {
        return cardTemplate.getItemViewType(position, dataProcessor.getCardBeanModel());
    }

    @Override
    @Deprecated
    public int getViewTypeCount2() {
        return cardTemplate.getViewTypeCount();
    }

    @Override
    public int getIndex() {
        return index;
    }

    /**
     * A card counts as loaded once it has rows to show.
     */
    @Override
    public boolean isLoaded() {
        return getItemCount2() > 0;
    }

    /**
     * Receives the card's floor index in the page.
     */
    @Override
    public void onPageSelected(int position) {
        this.index = position;
    }

    /**
     * The card's header is its sticky holder's view, or null when the template has none.
     */
    @Override
    public View createHeaderView(ViewGroup container) {
        LSViewHolder holder = createStickyViewHolder(container);
        return holder == null ? null : holder.itemView;
    }

    /**
     * The views the card is shown with; its host fills the fields.
     */
    @Override
    public CardViews getCardViews() {
        return cardViews;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return cardType + "@" + resourceUri;
    }
}
