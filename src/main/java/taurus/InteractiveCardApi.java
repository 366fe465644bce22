/*
 * Static gateway to the remote card services. Each call wraps the caller's DataCallback in a
 * ConvertingCallback whose convertDo turns the IDL response model into the app's object model,
 * then chooses which remote method to invoke. InteractiveCardIService serves the older endpoints
 * and DingtalkWaveIService the v3 ones, and both are fetched from ServiceFactory on every call.
 * Routing follows FeatureSwitch. The v3 service is used when v3 is enabled and the parameters pass
 * the v3 check. Otherwise the auth variant is used when auth is enabled and ContextValidator
 * rejects the context. When the card is already in the local store, its bizServer is attached to
 * the callback.
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractionResponseObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardListObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.UserInteractionObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.DwIcQueryRequestModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.DwUserInteractionReq;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractionResponseModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardDynamicDataModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardListModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveCardModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.InteractiveDynamicDataReqModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.UserInteractionModel;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.service.DingtalkWaveIService;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl.service.InteractiveCardIService;
import com.selrovel.idl.client.ServiceFactory;

import java.util.List;

public class InteractiveCardApi {

    private static final String LOG_TAG = "InteractiveCardApi";

    /**
     * Looked up on every call rather than held in a field.
     */
    private static InteractiveCardIService getCardService() {
        return ServiceFactory.get(InteractiveCardIService.class);
    }

    private static DingtalkWaveIService getWaveService() {
        return ServiceFactory.get(DingtalkWaveIService.class);
    }

    @Deprecated
    static void getInteractiveCard2(long cardId, DataCallback<InteractiveCardObject> dataCallback) {
        // Marks the monitor source with false; listInteractiveCards2 marks it with true.
        CardSyncMonitor.getInstance().markSource(false);

        ConvertingCallback<InteractiveCardModel, InteractiveCardObject> callback =
                new ConvertingCallback<InteractiveCardModel, InteractiveCardObject>(dataCallback) {
                    @Override
                    public InteractiveCardObject convertDo(InteractiveCardModel from) {
                        return InteractiveCardObject.fromIdl(from);
                    }
                };

        InteractiveCardObject cardObject = CardDataCenter.getInstance().getCardFromStore(cardId);
        // bizServer is attached only when the card is already stored locally; otherwise the
        // request is sent without it.
        if (cardObject != null) {
            callback.put( "bizServer", cardObject.bizServer);
        }

        getCardService().getInteractiveCard(cardId, callback);
    }

    static void sendInteraction(UserInteractionObject param, DataCallback<InteractionResponseObject> dataCallback) {
        ConvertingCallback<InteractionResponseModel, InteractionResponseObject> callback =
                new ConvertingCallback<InteractionResponseModel, InteractionResponseObject>(dataCallback) {
                    @Override
                    public InteractionResponseObject convertDo(InteractionResponseModel from) {
                        return InteractionResponseObject.fromIdl(from);
                    }
                };

        // param is dereferenced here, so a null param throws before any request is made.
        InteractiveCardObject cardObject = CardDataCenter.getInstance().getCardFromStore(param.cardInstanceId);
        if (cardObject != null) {
            callback.put( "bizServer", cardObject.bizServer);
        }

        // check v3 param
        boolean validV3Param = FeatureSwitch.isV3Enabled() &&
                UserInteractionObject.isValidV3Param(param);
        if (validV3Param) {
            DwUserInteractionReq req = UserInteractionObject.toDwUserInteractionReq(param);
            getWaveService().sendInteractionRequest(req, callback);
        } else {
            UserInteractionModel model = UserInteractionObject.toIdl(param);
            // The auth endpoint is used only when auth is enabled and the context fails
            // validation. A valid context, or auth switched off, takes the plain call.
            if (FeatureSwitch.isAuthEnabled() && !ContextValidator.isValid(model.context)) {
                CardLogger.log(LOG_TAG, "sendInteractionRequest context:" + model.context);
                getCardService().authSendInteractionRequest(model, callback);
            } else {
                getCardService().sendInteractionRequest(model, callback);
            }
        }

    }

    static void listMyInteractiveCards2(long cursorId, DataCallback<InteractiveCardListObject> dataCallback) {
        ConvertingCallback<InteractiveCardListModel, InteractiveCardListObject> callback =
                new ConvertingCallback<InteractiveCardListModel, InteractiveCardListObject>(dataCallback) {
                    @Override
                    public InteractiveCardListObject convertDo(InteractiveCardListModel from) {
                        return InteractiveCardListObject.fromIdl(from);
                    }
                };

        getCardService().listMyInteractiveCards(cursorId, callback);
    }

    @Deprecated
    static void listInteractiveCards2(List<Long> cardIds, DataCallback<List<InteractiveCardObject>> dataCallback) {
        CardSyncMonitor.getInstance().markSource(true);
        ConvertingCallback<List<InteractiveCardModel>, List<InteractiveCardObject>> callback =
                new ConvertingCallback<List<InteractiveCardModel>, List<InteractiveCardObject>>(dataCallback) {
                    @Override
                    public List<InteractiveCardObject> convertDo(List<InteractiveCardModel> from) {
                        return InteractiveCardObject.fromIdl(from);
                    }
                };

        getCardService().listInteractiveCards(cardIds, callback);
    }

    static void getInteractiveCards2(List<CardRequestObject> params, DataCallback<List<InteractiveCardObject>> dataCallback) {
        // The whole list must pass the v3 check; a single invalid element sends every request down
        // the IDL path.
        if (FeatureSwitch.isV3Enabled() && CardRequestObject.isValidV3ParamList(params)) {
            getInteractiveCardsV3(params, dataCallback);
        } else {
            final List idlList = CardRequestObject.toIdlList(params);
            // When conversion yields null, no request is sent and dataCallback is never called.
            if (idlList != null) {
                ConvertingCallback<List<InteractiveCardModel>, List<InteractiveCardObject>> callback =
                        new ConvertingCallback<List<InteractiveCardModel>, List<InteractiveCardObject>>(dataCallback) {
                            @Override
                            public List<InteractiveCardObject> convertDo(List<InteractiveCardModel> from) {
                                // A size mismatch between requests and returned cards is only
                                // logged; whatever came back is still converted and delivered.
                                if (from != null && from.size() != idlList.size()) {
                                    CardLogger.log(LOG_TAG, "getInteractiveCards result size error");
                                }
                                return InteractiveCardObject.fromIdl(from);
                            }
                        };
                if (FeatureSwitch.isAuthEnabled() && !ContextValidator.isValid(idlList)) {
                    getCardService().authGetInteractiveCards(idlList, callback);
                } else {
                    getCardService().getInteractiveCards(idlList, callback);
                }
            }
        }

    }

    private static void getInteractiveCardsV3(List<CardRequestObject> params, DataCallback<List<InteractiveCardObject>> dataCallback) {
        final List contextModels = CardRequestObject.toDwIcRuntimeContextModelList(params);
        // A null or empty context list sends nothing, and dataCallback is never called.
        if (contextModels != null && contextModels.size() > 0) {
            ConvertingCallback<List<InteractiveCardModel>, List<InteractiveCardObject>> callback =
                    new ConvertingCallback<List<InteractiveCardModel>, List<InteractiveCardObject>>(dataCallback) {
                        @Override
                        public List<InteractiveCardObject> convertDo(List<InteractiveCardModel> from) {
                            if (from != null && from.size() != contextModels.size()) {
                                CardLogger.log(LOG_TAG, "innerGetInteractiveCardsV3 result size error");
                            }
                            return InteractiveCardObject.fromIdl(from);
                        }
                    };
            DwIcQueryRequestModel req = new DwIcQueryRequestModel();
            req.icRuntimeContexts = contextModels;
            getWaveService().getInteractiveCards(req, callback);
        }
    }

    public static void listCardDynamicDatas2(List<InteractiveDynamicDataReqModel> params, DataCallback<List<CardDynamicData>> dataCallback) {
        // Always goes to the wave service, with no bizServer attached and no switch check.
        getWaveService().listCardDynamicDatas(params, new ConvertingCallback<List<InteractiveCardDynamicDataModel>, List<CardDynamicData>>(dataCallback) {
            @Override
            public List<CardDynamicData> convertDo(List<InteractiveCardDynamicDataModel> from) {
                return CardDynamicData.fromModelList(from);
            }
        });
    }
}
