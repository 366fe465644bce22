/*
 * Single-column container that skips TabCardContainer's header-plus-child layout: its rows, view
 * types and holders come straight from its own template, fed with the bean of its
 * TabDataProcessor2. It keeps the inherited tab switching and only wraps index changes in a
 * listener batch.
 */
package taurus;

import android.content.Context;
import android.view.ViewGroup;

import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

/**
 * 单列卡片容器和模板
 * 具体编写卡片的同学，对卡片的模板回调都在这里
 *
 */
public class SingleCardContainer extends TabCardContainer {

    @Override
    public BaseDataProcessor getDataProcessor() {
        // Returns the same processor as getCardBean, only typed as the base class.
        return getCardBean();
    }

    public SingleCardContainer(Context context, String cardType, ResourceUri resourceUri, CardFactory3 cardFactory, TemplateInfo template, CardStyle cardStyle) {
        super(context, cardType, resourceUri, cardFactory, template, cardStyle);
    }

    @Override
    public int getItemCount2() {
        // The count comes only from the template and this card's bean, with no header row and no
        // child items added as in TabCardContainer.
        return getCardTemplate().getItemCount(getCardBean().getCardBeanModel());
    }

    @Override
    public int getItemViewType2(int position) {
        return getCardTemplate().getItemViewType(position, getCardBean().getCardBeanModel());
    }

    @Override
    public int getViewTypeCount2() {
        return getCardTemplate().getViewTypeCount();
    }

    public TabDataProcessor2 getCardBean() {
        // Throws ClassCastException if the processor set up for this card is not a
        // TabDataProcessor2; every row method here depends on this cast.
        return (TabDataProcessor2) super.getDataProcessor();
    }

    @Override
    public LSViewHolder createViewHolder(ViewGroup parent, int viewType) {
        TraceLog.info2("ContainerCardTemplateTag", getCardType() + ": #onCreateViewHolder, " + viewType);
        PerfEventTracker.eventStart(this, "VIEW_CREATE", "EVENT_CHANNEL_LS");
        LSViewHolder holder = getCardTemplate().onCreateViewHolder(parent, viewType, getCardBean().getCardBeanModel());
        PerfEventTracker.eventEnd(this, "VIEW_CREATE", "EVENT_CHANNEL_LS");
        return holder;
    }

    @Override
    public void bindViewHolder(LSViewHolder holder, int position) {
        TraceLog.info2("ContainerCardTemplateTag", getCardType() + ": #onBindViewHolder, " + position);
        PerfEventTracker.eventStart(this, "VIEW_BIND", "EVENT_CHANNEL_LS");
        getCardTemplate().onBindViewHolder(holder, position, getCardBean().getCardBeanModel());
        PerfEventTracker.eventEnd(this, "VIEW_BIND", "EVENT_CHANNEL_LS");
        // The sticky holder is refreshed after every row bind so that it shows the same bean as
        // the list.
        getCardTemplate().__onBindStickyViewHolder(getCardBean().getCardBeanModel());
    }

    @Override
    public LSViewHolder createStickyViewHolder(ViewGroup parent) {
        return getCardTemplate().__onCreateStickViewHolder(parent, getCardBean().getCardBeanModel());
    }

    @Override
    public void rebindSticky() {
        getCardTemplate().__onBindStickyViewHolder(getCardBean().getCardBeanModel());
    }

    @Override
    public void setCurrentIndex(int currentIndex) {
        // The hide of the old child, the onCardRemoved notification and the show of the new child
        // made by the superclass all happen between beginBatch and endBatch; without a listener
        // the change runs unbatched.
        if(getListener() != null) {
            getListener().beginBatch("viewpager change index");
        }
        super.setCurrentIndex(currentIndex);
        if(getListener() != null) {
            getListener().endBatch();
        }
    }
}
