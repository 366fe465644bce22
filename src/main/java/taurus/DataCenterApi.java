/*
 * The interactive-card data center as card widgets and JS APIs use it (CardDataCenter): read a card
 * (by id or request) and refresh it, update its data, listen to card changes, clear pending fetches
 * or everything, preload cards, and hear that a widget's load timed out. CardController holds it as its runtime.
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public interface DataCenterApi {
    @Deprecated
    CardInfo getCardInfo(long cardId);

    @Deprecated
    void refreshCardInfo(long cardId);

    @Deprecated
    void updateCardData2(long cardId, JSONObject data);

    void updateCardData3(CardRequestObject request, JSONObject data);

    void addListener(CardChangeListener listener);

    void removeListener(CardChangeListener listener);

    void clearPendingCards(List<Long> cardIds);

    void clearAll();

    CardInfo getCardWithRequest(CardRequestObject request);

    void refreshCard(CardRequestObject request);

    void preloadCards(List<CardRequestObject> requests, PreloadCallback callback);

    /** A widget waited too long for this card: a later request fetches it again. */
    void onLoadTimeout(CardRequestObject request);

    @Deprecated
    void onLoadTimeout(long cardId);
}
