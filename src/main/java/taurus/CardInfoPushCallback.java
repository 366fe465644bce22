/*
 * Receives the cards of a subscription (CardDataService.subscribeCardInfo) each time the sync
 * channel pushes a new version of any of them.
 */
package taurus;

import java.util.List;

public interface CardInfoPushCallback {

    void onPush(List<CardInfo> cardInfoList);
}
