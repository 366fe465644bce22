/*
 * Chooses the container type for a card by asking the registered creators in turn, taking the
 * first non-null result and falling back to SimpleCard. The CardStyle is derived once from the
 * alert model and handed to every creator, so each creator decides from the model and style alone.
 */
package taurus;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

import java.util.ArrayList;
import java.util.List;

public class CardContainerFactory {

    protected List<CardContainerCreator> creators = new ArrayList<CardContainerCreator>();

    public CardContainerFactory() {
        addCreator(new ListCardCreator());
        addCreator(new SingleCardCreator());
        addCreator(new TabCardCreator());
        addCreator(new PagerCardCreator());
    }

    public void addCreator(CardContainerCreator creator) {
        if (creator != null) {
            // Inserting at the front means the most recently added creator is asked first. The
            // constructor therefore gives the order Pager, Tab, Single, List, and any creator
            // added later comes before all four.
            creators.add(0, creator);
        }
    }

    public Card createContainer(Context context, String cardType, ResourceUri uri, CardFactory3 cardFactory,
                                TemplateInfo templateInfo, AlertCardModel alertCard) {

        CardStyle style = CardStyle.fromAlertCard(alertCard);

        for (CardContainerCreator creator : creators) {
            Card container = creator.createContainer(context, cardType, uri, cardFactory, templateInfo, alertCard, style);
            if (container != null) {
                return container;
            }
        }

        return new SimpleCard<>(context, cardType, uri, cardFactory, templateInfo, style);
    }

    public static class PagerCardCreator implements CardContainerCreator {

	    protected PagerCardCreator() {
	    }

        @Override
        public Card createContainer(Context context, String cardType, ResourceUri uri, CardFactory3 cardFactory,
                                    TemplateInfo templateInfo, AlertCardModel alertCard, CardStyle style) {

            // Rotation cards are claimed here, before any tab or scroll test runs.
            if (AlertCardUtils.isRotationCard(alertCard)) {
                return new SingleCardContainer(context, cardType, uri, cardFactory, templateInfo, style);
            }

            return null;
        }
    }

    public static class TabCardCreator implements CardContainerCreator {

	    protected TabCardCreator() {
	    }

        @Override
        public Card createContainer(Context context, String cardType, ResourceUri uri, CardFactory3 cardFactory,
                                           TemplateInfo templateInfo, AlertCardModel alertCard, CardStyle style) {

            // When scrollEnable is set, this creator always returns a SingleCardContainer, logging
            // the model as JSON if the card is not a tab. No later creator ever sees a scrollable
            // card.
            if (AlertCardUtils.isTabCard(alertCard) && style.scrollEnable) {
                return new SingleCardContainer(context, cardType, uri, cardFactory, templateInfo, style);
            }

            if (style.scrollEnable && !AlertCardUtils.isTabCard(alertCard)) {
                TraceLog.error2("CardContainerFactory", "create LSPagerCardContainer but is not tab. @" + JSON.toJSONString(alertCard));
                return new SingleCardContainer(context, cardType, uri, cardFactory, templateInfo, style);
            }

            return null;
        }
    }

    public static class SingleCardCreator implements CardContainerCreator {

	    protected SingleCardCreator() {
	    }

        @Override
        public Card createContainer(Context context, String cardType, ResourceUri uri, CardFactory3 cardFactory,
                                    TemplateInfo templateInfo, AlertCardModel alertCard, CardStyle style) {

            // In the factory's order this runs only after Pager and Tab declined. For example, a
            // non-rotation tab card with scrollEnable false reaches this point and gets a
            // TabCardContainer.
            if (AlertCardUtils.isTabCard(alertCard) && !style.scrollEnable) {
                return new TabCardContainer(context, cardType, uri, cardFactory, templateInfo, style);
            }
            return null;
        }
    }

    public static class ListCardCreator implements CardContainerCreator {

	    protected ListCardCreator() {
	    }

        @Override
        public Card createContainer(Context context, String cardType, ResourceUri uri, CardFactory3 cardFactory,
                                    TemplateInfo templateInfo, AlertCardModel alertCard, CardStyle style) {
            // Returning null here lets createContainer fall back to SimpleCard anyway, so both
            // paths yield the same container type.
            if (AlertCardUtils.isSingleCard(alertCard)) {
                return new SimpleCard<>(context, cardType, uri, cardFactory, templateInfo, style);
            }

            return null;
        }
    }
}
