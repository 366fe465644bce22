/*
 * Serves five JavaScript bridge APIs for chat: opening a single or group conversation and
 * optionally posting text into it, picking one conversation, picking contacts to create a group,
 * and picking a group conversation. process routes each API name to a private handler. The
 * handlers read parameters from the request JSON, look up services through ServiceLocator2, and
 * answer through JsApiCallback2, either at once for bad parameters or later from async result
 * callbacks and contact-picker events. The boolean return tells the caller whether the API was
 * taken on. Picker handlers share state with their event lambdas only through captured locals such
 * as a ContactSelectHolder.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.SendNameAppender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Js Api 管理消息
 *
 */
public class JsApiChatService implements JsApiHandler {
    /**
     * Log tag used only when sending the optional text message fails.
     */
    private static final String TAG = "ChatServiceImpl";

    /**
     * getApiNameList returns these names and process matches them, so a new API has to be added in
     * both places.
     */
    private static final String OPEN_CHAT = "openChat";
    private static final String PICK_CHAT = "pickChat";
    private static final String CREATE_CHAT_GROUP = "createChatGroup";
    private static final String TO_CONVERSATION = "toConversation";
    private static final String PICK_GROUP_CONVERSATION = "pickGroupConversation";

    /**
     * Builds a new list on every call, so a caller that changes it does not affect this handler.
     */
    @Override
    public List<String> getApiNameList() {
        final List<String> list = new ArrayList<>();

        list.add(OPEN_CHAT);
        list.add(PICK_CHAT);
        list.add(CREATE_CHAT_GROUP);
        list.add(TO_CONVERSATION);
        list.add(PICK_GROUP_CONVERSATION);

        return list;
    }

    /**
     * Returns the chosen handler's result. A null or empty api, or a name the switch does not
     * know, gives false so another handler can take it. The isEmpty check also keeps a null from
     * reaching the String switch, which would throw.
     */
    @Override
    public boolean process(final String api, final ApiRequest2 request, final JsApiCallback2 callback) {
        if (TextUtils.isEmpty(api)) {
            return false;
        }

        switch (api) {
            case OPEN_CHAT:
                return openChat(request, callback);
            case PICK_CHAT:
                return pickChat(request, callback);
            case CREATE_CHAT_GROUP:
                return createChatGroup(request, callback);
            // toConversation reuses openGroupChat, so it needs chatId and ignores userId.
            case TO_CONVERSATION:
                return openGroupChat(request, callback);
            case PICK_GROUP_CONVERSATION:
                return pickGroupConversation(request, callback);
        }

        return false;
    }

    /**
     * chatId wins over userId: {userId:"u1", chatId:"c1"} opens conversation c1. If both are
     * empty, the request fails with code "2" but still returns true because it was handled.
     */
    private boolean openChat(final ApiRequest2 request, final JsApiCallback2 callback) {
        final String corpId = request.getParams().getString("corpId");
        final String userId = request.getParams().getString("userId");
        final String chatId = request.getParams().getString("chatId");
        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(chatId)) {
            callback.fail("2", request.getContext().getString(R.string.js_api_response_params_invalid));
            return true;
        }

        if (!TextUtils.isEmpty(chatId)) {
            return openGroupChat(request, callback);
        }

        return openSingleChat(request, callback);
    }

    /**
     * Returns false without touching the callback when ImUiService is absent. Otherwise it
     * resolves the conversation for a one-user list, sends the optional "text", and reports
     * success.
     */
    private boolean openSingleChat(final ApiRequest2 request, final JsApiCallback2 callback) {
        final ImUiService service = ServiceLocator2.getService(ImUiService.class);
        if (service == null) {
            return false;
        }
        final String corpId = request.getParams().getString("corpId");
        final String userId = request.getParams().getString("userId");
        // Keeps the method correct on its own, even though openChat already checked that one of
        // the ids is present.
        if (TextUtils.isEmpty(userId)) {
            callback.fail("2", request.getContext().getString(R.string.js_api_response_params_invalid));
            return true;
        }

        // Arrays.asList yields a fixed-size list containing only this user.
        service.getConversationByUsers(request.getActivity(), Arrays.asList(userId), new ResultCallback<Conversation>() {
            @Override
            public void onError(final ErrorInfo errorInfo) {
                callback.fail(errorInfo.code, errorInfo.message);
            }

            @Override
            public void onSuccess(Conversation conversation) {
                final String text = request.getParams().getString("text");
                if (!TextUtils.isEmpty(text)) {
                    sendTextMessage(text, conversation);
                }
                // Success is reported right after the send starts. A send failure is only logged
                // in sendTextMessage and never reaches the JS callback.
                callback.success((JSONObject) null);
            }
        });
        return true;
    }

    /**
     * Same flow as openSingleChat, but the conversation is looked up by chatId through
     * getConversationBySession. Reached from openChat and directly through toConversation.
     */
    private boolean openGroupChat(final ApiRequest2 request, final JsApiCallback2 callback) {
        final ImUiService service = ServiceLocator2.getService(ImUiService.class);
        if (service == null) {
            return false;
        }
        final String corpId = request.getParams().getString("corpId");
        final String chatId = request.getParams().getString("chatId");
        if (TextUtils.isEmpty(chatId)) {
            callback.fail("2", request.getContext().getString(R.string.js_api_response_params_invalid));
            return true;
        }

        service.getConversationBySession(request.getActivity(), chatId, new ResultCallback<Conversation>() {
            @Override
            public void onError(final ErrorInfo errorInfo) {
                // The service's error code and message are passed through unchanged.
                callback.fail(errorInfo.code, errorInfo.message);
            }

            @Override
            public void onSuccess(Conversation conversation) {
                final String text = request.getParams().getString("text");
                if (!TextUtils.isEmpty(text)) {
                    sendTextMessage(text, conversation);
                }
                callback.success((JSONObject) null);
            }
        });

        return true;
    }

    /**
     * Opens a single-select conversation picker and answers from onChatPicked when the picker
     * finishes. If either service is missing, it fails with "404" and also returns false.
     */
    private boolean pickChat(final ApiRequest2 request, final JsApiCallback2 callback) {
        final ImCore engine = ServiceLocator2.getService(ImCore.class);
        final ContactSelectService service = ServiceLocator2.getService(ContactSelectService.class);
        if (engine == null || service == null) {
            callback.fail("404", "service is null");
            return false;
        }
        final String corpId = request.getParams().getString("corpId");
        // getBoolean gives null when the key is absent, so a missing isConfirm means true. Only an
        // explicit false skips the confirmation dialog. Checking for null first avoids unboxing a
        // null.
        final boolean isConfirm = request.getParams().getBoolean("isConfirm") == null ? true : request.getParams().getBoolean("isConfirm");
        final boolean enableExternalUser = request.getParams().getBooleanValue("enableExternalUser");
        final boolean isAllowCreateGroup = request.getParams().getBooleanValue("isAllowCreateGroup");//是否允许在选人界面创建群
        // corpId is required here even though the picker parameters built below do not use it.
        if (TextUtils.isEmpty(corpId)) {
            callback.fail("2", request.getContext().getString(R.string.js_api_response_params_invalid));
            return true;
        }

        /**
         * 通过使用类使得回调可以获得ContactSelectParam信息
         */
        final ContactSelectHolder holder = new ContactSelectHolder();
        // The lambda captures holder rather than param, because param does not exist until build()
        // returns.
        final ContactSelectParam param = new ContactSelectParam.Builder()
                .setSelectMode(4)
                .setBizScene("SEARCH_SELECT_CONVERSATION")
                .setShowSelectedList(false)
                .setMultiSelect(false)
                .setEnableExternalUser(Boolean.valueOf(enableExternalUser))
                .setAllowCreateGroup(isAllowCreateGroup)
                .setEventHandler((IEventHandler) event -> onChatPicked(callback, isConfirm, holder, service, event))
                .build();
        // Set before startSelect so that events raised by the picker can use the param to cancel
        // or finish the selection.
        holder.param = param;
        service.startSelect(request.getContext(), param);

        return true;
    }

    /**
     * Acts only on EVENT_SELECT_FINISH and builds {cid, title} from the first selected entry. With
     * isConfirm, it shows a dialog and returns true; the dialog buttons then settle the picker.
     * Without isConfirm, it reports success and returns false. An empty selection, or any
     * exception such as a failed cast of event.data, fails with "3".
     */
    private static boolean onChatPicked(final JsApiCallback2 callback, final boolean isConfirm, final ContactSelectHolder holder,
                                        final ContactSelectService service, final ContactSelectEvent event) {
        if (TextUtils.equals(event.name, "EVENT_SELECT_FINISH")) {
            try {
                List<ContactSelectModel> list = (List<ContactSelectModel>) event.data;
                if (list != null && list.size() != 0) {
                    // Only the first entry is read; multi-select is off for this picker.
                    final Conversation conversation = list.get(0).getConversation();
                    String title = conversation.title();
                    // Falls back to the contact name. For example, a conversation titled "" whose
                    // contact is named "Ann" gives the title "Ann".
                    if (TextUtils.isEmpty(title)) {
                        title = list.get(0).getContactSelectObject().getName();
                    }

                    JSONObject json = new JSONObject();
                    json.put("cid", conversation.conversationId());
                    json.put("title", title);
                    if (isConfirm) {
                        // The dialog needs a live Activity, taken from the tracker's weak
                        // reference to the top one. If it is gone, the request fails with "3"
                        // instead.
                        Activity activity = AppStateTracker.getInstance().getTopActivityRef().get();
                        if (activity != null) {
                            new AlertDialog.Builder(activity)
                                    .setTitle(R.string.chat_select_dialog_title)
                                    .setNegativeButton(R.string.taurus_cancel, (dialog, which) -> onPickCancelled(holder, service, dialog, which))
                                    .setPositiveButton(R.string.taurus_sure, (dialog, which) -> onPickConfirmed(callback, json, holder, service, dialog, which))
                                    .show();
                        } else {
                            callback.fail("3");
                        }
                        // This is the only path that returns true; finishing or cancelling the
                        // picker is left to the dialog buttons through holder.param.
                        return true;
                    } else {
                        // No dialog is shown, and this path makes no finishSelect or cancelSelect
                        // call on the picker.
                        callback.success(json);
                    }
                } else {
                    callback.fail("3");
                }
            } catch (Exception e) {
                callback.fail("3");
            }
        }
        return false;
    }

    /**
     * Cancels the picker only. No JS callback is invoked on this path.
     */
    private static void onPickCancelled(ContactSelectHolder holder, ContactSelectService service, DialogInterface dialog, int which) {
        if (holder.param != null) {
            service.cancelSelect(holder.param);
        }
    }

    /**
     * Success is sent before the picker is finished. The null check covers a holder whose param
     * was never assigned.
     */
    private static void onPickConfirmed(JsApiCallback2 callback, JSONObject json, ContactSelectHolder holder,
                                        ContactSelectService service, DialogInterface dialog, int which) {
        callback.success(json);
        if (holder.param != null) {
            service.finishSelect(holder.param);
        }
    }

    /**
     * Mutable box that lets the event lambda reach the param built after it. The private
     * constructor keeps creation inside this class.
     */
    static class ContactSelectHolder {
        private ContactSelectParam param;

        private ContactSelectHolder() {}
    }

    /**
     * Opens a multi-select picker, capped at 200 picks, with the ids from "users" preselected.
     * onGroupMembersPicked creates the group when the picker finishes. A missing service fails
     * with "404" and returns false.
     */
    private boolean createChatGroup(final ApiRequest2 request, final JsApiCallback2 callback) {
        final ContactSelectService service = ServiceLocator2.getService(ContactSelectService.class);
        if (service == null) {
            callback.fail("404", "service is null");
            return false;
        }

        final JSONObject json = request.getParams();
        final String corpId = json.getString("corpId");
        final JSONArray array = json.getJSONArray("users");

        final List<String> selectIds = new ArrayList<>();
        // A missing or empty "users" array simply gives no preselected ids.
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                selectIds.add(array.getString(i));
            }
        }

        final ContactSelectParam param = new ContactSelectParam.Builder()
                .setMaxSelectCount(200)
                .setSelectMode(2)
                .setSelectedIds(selectIds)
                .setMultiSelect(true)
                .setShowSelectedList(true)
                .setBizScene("CREATE_GROUP")
                .setEventHandler((IEventHandler) event -> onGroupMembersPicked(request, callback, event))
                .build();
        service.startSelect(request.getContext(), param);
        return true;
    }

    /**
     * Handles two picker events and always returns false. On finish, it creates a group from the
     * picked user ids and answers {"id": conversationId}, or "12" with the service message on
     * error. On transfer, it writes the ids that must not be selected into event.extras.
     */
    private boolean onGroupMembersPicked(final ApiRequest2 request, final JsApiCallback2 callback, final ContactSelectEvent event) {
        if (TextUtils.equals(event.name, "EVENT_SELECT_FINISH")) {
            List<ContactSelectModel> list = (List<ContactSelectModel>) event.data;
            // An empty selection returns without calling the JS callback.
            if (list == null || list.size() <= 0) {
                return false;
            }
            List<String> userIds = new ArrayList<>();
            for (ContactSelectModel contactSelectModel : list) {
                // Entries without a contact object or user id are skipped, so the group is created
                // from the remaining ids only.
                if (contactSelectModel.getContactSelectObject() != null && !TextUtils.isEmpty(contactSelectModel.getContactSelectObject().getUserId())) {
                    userIds.add(contactSelectModel.getContactSelectObject().getUserId());
                }
            }
            ImCore service = ServiceLocator2.getService(ImCore.class);
            service.getConversationByUsers(request.getActivity(), userIds, new ResultCallback<Conversation>() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    callback.fail("12", errorInfo.message);
                }

                @Override
                public void onSuccess(Conversation conversation) {
                    JSONObject json = new JSONObject();
                    json.put("id", conversation.conversationId());
                    callback.success(json);
                }
            });

        } else if (TextUtils.equals(event.name, "EVENT_TRANSFER_CONTACT")) {
            List<String> list = new ArrayList<>();
            List<ContactSelectModel> data = (List<ContactSelectModel>) event.data;
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getType() == 0) {
                        Staff staff = data.get(i).getStaff();
                        if (staff.getVisibilityModel() != null && !staff.getVisibilityModel().isVisibility()) {
                            List<Staff.OperatorModel> operatorModels = staff.getVisibilityModel().getServiceTypeModels();
                            if (operatorModels != null) {
                                for (int j = 0; j < operatorModels.size(); j++) {
                                    if (TextUtils.equals("GROUP_CHAT_PULL_INVALID", operatorModels.get(j).getServiceTypeCode())) {
                                        list.add(data.get(i).getStaff().getAccountId());
                                    }
                                }
                            }

                        }
                    }
                }
            }
            // A Bundle is created when extras is absent, so the disabled ids always have somewhere
            // to go.
            if (event.extras == null) {
                event.extras = new Bundle();
            }

            // The cast holds because list was created as an ArrayList above. The result goes back
            // through the mutated event rather than the JS callback.
            event.extras.putStringArrayList("contactDisableSelectedIds", (ArrayList<String>) list);

        }

        return false;
    }

    /**
     * Sends without waiting for the result. Progress and success are ignored, and a failure is
     * only logged under TAG.
     */
    private void sendTextMessage(final String text, final Conversation conversation) {
        IMEngine.getIMService(MessageBuilder.class).buildTextMessage(text).sendTo(conversation, (SendNameAppender) null, new Callback<Message>() {
            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onException(String errorCode, String reason) {
                TaurusLog2.logError(TAG, "sendTextMessage failed:" + errorCode + ", " + reason);
            }
        });
    }

    /**
     * Only openChat and toConversation are named for preloading. Arrays.asList returns a
     * fixed-size list.
     */
    @Override
    public List<String> getPreloadApiNames() {
        return Arrays.asList(OPEN_CHAT, TO_CONVERSATION);
    }

    /**
     * Opens a single-select group picker limited to the "dingding" source. Returns false without a
     * callback when the service is missing.
     */
    private boolean pickGroupConversation(final ApiRequest2 request, final JsApiCallback2 callback) {
        final int bizType        = request.getParams().getIntValue("bizType");
        final long supportedTemplates = request.getParams().getLongValue("templateId");
        final String title      = request.getParams().getString("title");
        final boolean isEnterprise = request.getParams().getBooleanValue("enterprise");
        final Boolean isOwner = request.getParams().getBoolean("owner") == null ? false : request.getParams().getBoolean("owner");

        final ContactSelectService service = ServiceLocator2.getService(ContactSelectService.class);
        if (service != null){
            ContactSelectParam.Builder builder = new ContactSelectParam.Builder();

            builder
                    .setSelectMode(64)
                    .setBizScene("SEARCH_SELECT_CONVERSATION")
                    .setMultiSelect(false)
                    .setSources(Collections.singletonList("dingding"))
                    .setEventHandler(new IEventHandler() {
                        @Override
                        public boolean handleEvent(final ContactSelectEvent contactSelectEvent) {
                            if (TextUtils.equals(contactSelectEvent.name, "EVENT_SELECT_FINISH")) {
                                List<ContactSelectModel> list = (List<ContactSelectModel>) contactSelectEvent.data;
                                final JSONObject json = new JSONObject();
                                // An empty selection or a null conversation still reports success,
                                // with an empty JSON object.
                                if (list != null && list.size() > 0) {
                                    Conversation conversation = list.get(0).getConversation();
                                    if (conversation != null) {
                                        json.put("chatId", conversation.conversationId());
                                        json.put("title", conversation.title());
                                    }

                                }
                                callback.success(json);
                            }
                            // Returns false for every event, including the finish event it
                            // answers.
                            return false;
                        }
                    });

            service.startSelect(request.getContext(), builder.build());
            return true;
        }
        return false;
    }
}
