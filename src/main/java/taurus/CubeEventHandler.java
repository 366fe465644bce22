/*
 * Handles events for cube cards: on destroy it tears down the cube view when the card's template
 * is an LSCubeCardTemplate, and on an update notification it pushes the current bean to the
 * template.
 */
package taurus;

import com.alipay.android.phone.businesscommon.ucdp.log.UcdpLog;
import com.belrovia.wealth.ls.core.container.card.biz.cube.LSCubeCardTemplate;

/**
 * cube 事件分发
 *
 */
public class CubeEventHandler extends CardEventHandler<BaseDataProcessor> {
    private static final String TAG = "CubeEventHandler";
    private final Card card;

    public CubeEventHandler(Card card) {
        super(card);
        this.card = card;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UcdpLog.info(TAG, "onDestroy");
        // destroyCube is called only when the card's template is an LSCubeCardTemplate; other
        // templates are left alone.
        if (card != null) {
            final CardViewAdapter cardTemplate = card.getCardTemplate();
            if (cardTemplate instanceof LSCubeCardTemplate) {
                ((LSCubeCardTemplate) cardTemplate).destroyCube();
            }
        }
    }

    @Override
    public void onLSEvent(LsEventInfo eventInfo) {
        super.onLSEvent(eventInfo);
        // Only ACTION_NOTIFY_UPDATE events whose extras contain a cardTypeId key are handled, and
        // the key's value is not compared with this card. The processor's current bean, not a
        // fresh conversion, goes to onNotifyUpdate.
        if ("ACTION_NOTIFY_UPDATE".equals(eventInfo.getAction()) && eventInfo.getExtras() != null && eventInfo.getExtras().containsKey("cardTypeId")) {//update
            Object beanModel = dataProcessor.getCardBeanModel();
            if (card != null) {
                card.getCardTemplate().onNotifyUpdate(beanModel);
            }
        }
    }
}
