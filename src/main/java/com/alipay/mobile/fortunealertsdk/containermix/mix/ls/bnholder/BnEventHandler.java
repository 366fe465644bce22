/*
 * Event handler for Bn cards that passes lifecycle changes to the dynamic template views inside
 * its holders. It also turns template custom events into container event-bus notifications. For
 * each BNHolder whose FrameLayout has a child, that first child is the template view sent to
 * DynamicTemplateService. onShow and onHide send onResume and onPause, onCardResume and
 * onCardPause send onVisible and onUnVisible, and onDestroy destroys the view with the shared
 * options. handleCustomEvent reads "alert_event_name" and posts open, close, workbench or generic
 * custom events to the container page id, or else refreshes or rebuilds the card.
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.ls.bnholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.template.service.DynamicTemplateService;
import com.alipay.mobile.fortunealertsdk.containermix.mix.ls.LSAEventHandler;
import com.alipay.mobile.framework.AlipayApplication;
import com.belrovia.wealth.home.cardcontainer.ContainerLoggerUtil;
import com.belrovia.wealth.home.cardcontainer.event.EventBusHelper;
import com.belrovia.wealth.home.cardcontainer.event.EventInfo;
import com.belrovia.wealth.ls.core.container.card.biz.bn.BNHolder;

import java.util.HashMap;
import java.util.Map;

import taurus.BaseDataProcessor;
import taurus.Card;
import taurus.LsEventInfo;

public final class BnEventHandler<P extends BaseDataProcessor> extends LSAEventHandler<P> {
    private Card cardContext;
    /**
     * Looked up once from the application's micro-application context when the handler is built.
     */
    private final DynamicTemplateService templateService;
    /**
     * A single map shared by every destroy call, filled once in the constructor.
     */
    private final Map<String, Object> destroyOptions = new HashMap<>();

    public BnEventHandler(Card cardContext) {
        super(cardContext);
        this.cardContext = cardContext;
        templateService = (DynamicTemplateService) AlipayApplication.getInstance().getMicroApplicationContext()
                .findServiceByInterface(DynamicTemplateService.class.getName());

        destroyOptions.put("destroyOnlySingleView", true);
    }

    @Override
    public final void onShow() {
        FrameLayout frameLayout;
        // mHolders is the list LSCardContainer passes in getContentView; before that it is empty,
        // so nothing is sent.
        for (int i = 0; i < mHolders.size(); i++) {
            if (mHolders.get(i) instanceof BNHolder) {
                frameLayout = (FrameLayout) mHolders.get(i).itemView;
                // A holder whose FrameLayout has no child yet is skipped, since it has no template
                // view to notify.
                if (frameLayout != null && frameLayout.getChildCount() > 0) {
                    View childView;
                    childView = frameLayout.getChildAt(0);
                    templateService.triggerLifecycle(childView, DynamicTemplateService.Lifecycle.onResume);
                }
            }
        }
    }

    @Override
    public final void onHide() {
        FrameLayout frameLayout;
        for (int i = 0; i < mHolders.size(); i++) {
            if (mHolders.get(i) instanceof BNHolder) {
                frameLayout = (FrameLayout) mHolders.get(i).itemView;
                if (frameLayout != null && frameLayout.getChildCount() > 0) {
                    View childView;
                    childView = frameLayout.getChildAt(0);
                    templateService.triggerLifecycle(childView, DynamicTemplateService.Lifecycle.onPause);

                }
            }
        }
    }

    /**
     * The superclass step runs first. onVisible and onUnVisible are kept separate from the
     * onResume and onPause that onShow and onHide send.
     */
    @Override
    public final void onCardResume() {
        super.onCardResume();
        FrameLayout frameLayout;
        for (int i = 0; i < mHolders.size(); i++) {
            if (mHolders.get(i) instanceof BNHolder) {
                frameLayout = (FrameLayout) mHolders.get(i).itemView;
                if (frameLayout != null && frameLayout.getChildCount() > 0) {
                    View childView;
                    childView = frameLayout.getChildAt(0);
                    templateService.triggerLifecycle(childView, DynamicTemplateService.Lifecycle.onVisible);
                }
            }
        }
    }

    @Override
    public final void onCardPause() {
        super.onCardPause();
        FrameLayout frameLayout;
        for (int i = 0; i < mHolders.size(); i++) {
            if (mHolders.get(i) instanceof BNHolder) {
                frameLayout = (FrameLayout) mHolders.get(i).itemView;
                if (frameLayout != null && frameLayout.getChildCount() > 0) {
                    View childView;
                    childView = frameLayout.getChildAt(0);
                    templateService.triggerLifecycle(childView, DynamicTemplateService.Lifecycle.onUnVisible);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The superclass step runs first, then each template view is destroyed with the shared
        // "destroyOnlySingleView" options.
        super.onDestroy();
        FrameLayout frameLayout;
        for (int i = 0; i < mHolders.size(); i++) {
            if (mHolders.get(i) instanceof BNHolder) {
                frameLayout = (FrameLayout) mHolders.get(i).itemView;
                if (frameLayout != null && frameLayout.getChildCount() > 0) {
                    View childView;
                    childView = frameLayout.getChildAt(0);
                    templateService.destroyViewWithOptions(childView, destroyOptions);
                }
            }
        }
    }

    @Override
    public final void onLSEvent(LsEventInfo event) {
        super.onLSEvent(event);

        String action = event.getAction();
        // The match is case-insensitive. The template is asked to destroy the view of the holder
        // it created last.
        if ("event_bn_update".equalsIgnoreCase(action) && cardContext.getCardTemplate() instanceof BnCardTemplate) {
            ((BnCardTemplate) cardContext.getCardTemplate()).refreshHolder();
        }
    }

    /**
     * Returns true only when the extras hold a non-null "args_extra_data" JSONObject, whether or
     * not it names a known event. If the cast or a read throws, the error is logged and execution
     * falls through to the action checks. On that fall-through, "refresh_template_state" triggers
     * a data refresh and "event_bn_update" destroys the template's last holder view; the result is
     * then false.
     */
    public final boolean handleCustomEvent(LsEventInfo eventInfo) {
        Bundle extras = eventInfo.getExtras();
        if (extras != null) {
            try {
                JSONObject extraData = (JSONObject) extras.getSerializable("args_extra_data");
                if (extraData != null) {
                    JSONObject param = extraData.getJSONObject("param");
                    if (param != null && param.containsKey("alert_event_name")) {
                        String alertEventType = param.getString("alert_event_name");
                        // For example, "alert_request_show" posts action "open_card" to the page
                        // id. That id comes from the config when BirdNestCardFactory set one,
                        // otherwise it is "AlertCardEventBus".
                        if (TextUtils.equals("alert_request_show", alertEventType)) {
                            EventInfo eventInfo1 = new EventInfo();
                            eventInfo1.action = "open_card";
                            EventBusHelper.notifyEvent(getContainerPageId(), eventInfo1);
                        } else if (TextUtils.equals("alert_request_hide", alertEventType)) {
                            EventInfo eventInfo1 = new EventInfo();
                            eventInfo1.action = "close_card";
                            EventBusHelper.notifyEvent(getContainerPageId(), eventInfo1);
                        } else if (TextUtils.equals("workbench_click", alertEventType)) {
                            // Unlike the other names, this event carries this card's type id as
                            // "card_id".
                            EventInfo eventInfo1 = new EventInfo("workbench_click");
                            eventInfo1.putExtra("card_id", dataProcessor.getCardTypeId());
                            EventBusHelper.notifyEvent(getContainerPageId(), eventInfo1);
                        } else if (!TextUtils.isEmpty(alertEventType)) {
                            // Any other non-empty name sends the whole param, with card_id added,
                            // as "action_bn_custom". The param object itself is changed in place.
                            param.put("card_id", dataProcessor.getCardTypeId());
                            EventBusHelper.notifyEvent(getContainerPageId(), "action_bn_custom", param);
                        }
                    }
                    return true;
                }
            } catch (Exception e) {
                ContainerLoggerUtil.warn("LSABnEventHandler", "onCustomEvent getExtraData", e);
            }
        }

        // 触发卡片的刷新
        if ("refresh_template_state".equals(eventInfo.getAction())) {
            // Reuses the data-refresh path: with this card's type id set, LSAEventHandler rebinds
            // the holders to the current model.
            LsEventInfo customEventInfo = new LsEventInfo(LSAEventHandler.ACTION_DATA_REFRESH);
            customEventInfo.putString("cardTypeId", dataProcessor.getCardTypeId());
            this.onLSEvent(customEventInfo);
        } else if ("event_bn_update".equalsIgnoreCase(eventInfo.getAction()) && cardContext.getCardTemplate() instanceof BnCardTemplate) {
            ((BnCardTemplate) cardContext.getCardTemplate()).refreshHolder();
        }

        return false;
    }
}
