/*
 * Leaf card with no children whose only item rows are built and bound by its own template from the
 * processor's bean model. Each create and bind is logged and timed with PerfEventTracker on the LS
 * channel, and every row bind also rebinds the sticky holder. findCard and getCardTypes report
 * only this card, which ends a container's recursive search.
 */
package taurus;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;
import com.belrovia.wealth.ls.core.container.page.LSViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * 单个卡片：由自身的卡片模板创建并绑定 ViewHolder。
 */
public class SimpleCard<O, M, P extends BaseDataProcessor<O, M>> extends AbstractCardContainer {

    public SimpleCard(Context context, String cardType, ResourceUri resourceUri, CardFactory3 cardCallback, TemplateInfo template, CardStyle cardStyle) {
        super(context, cardType, resourceUri, cardCallback, template, cardStyle);
    }

    @Override
    public void bindModel(AlertCardModel cardModel) {
        // Adds nothing to the parent behaviour; a leaf has no children to reconcile.
        super.bindModel(cardModel);
    }

    @Override
    public List<String> getCardTypes() {
        // A single fixed-size list holding only this card's type, since there are no children to
        // add.
        return Arrays.asList(getCardType());
    }

    @Override
    public LSViewHolder createViewHolder(ViewGroup parent, int viewType) {
        TraceLog.info2("ContainerCardTemplateTag", getCardType() + ": #onCreateViewHolder, " + viewType);
        PerfEventTracker.eventStart(this, "VIEW_CREATE", "EVENT_CHANNEL_LS");
        // The viewType is passed to the template unchanged; this card does no offset mapping.
        LSViewHolder holder = getCardTemplate().onCreateViewHolder(parent, viewType, getDataProcessor().getCardBeanModel());
        PerfEventTracker.eventEnd(this, "VIEW_CREATE", "EVENT_CHANNEL_LS");
        return holder;
    }

    @Override
    public void bindViewHolder(LSViewHolder holder, int position) {
        TraceLog.info2("ContainerCardTemplateTag", getCardType() + ": #onBindViewHolder, " + position);
        PerfEventTracker.eventStart(this, "VIEW_BIND", "EVENT_CHANNEL_LS");
        getCardTemplate().onBindViewHolder(holder, position, getDataProcessor().getCardBeanModel());
        PerfEventTracker.eventEnd(this, "VIEW_BIND", "EVENT_CHANNEL_LS");
        // Rebinding the sticky holder after each row keeps it in step with the data just bound.
        getCardTemplate().__onBindStickyViewHolder(getDataProcessor().getCardBeanModel());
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
        // Only an exact match on this card's own type succeeds; any other type, including null,
        // returns null.
        if (getCardType().equals(cardType)) {
            return this;
        }
        return null;
    }
}
