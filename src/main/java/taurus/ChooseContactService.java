/*
 * Bridges JavaScript API calls for picking contacts, departments, group conversations and phone
 * contacts to the native contact selector. process sends each registered API name to a handler
 * that reads the request's JSON params, checks them and configures a
 * ContactSelectLauncher.Builder. The selector's listener later turns the chosen model into JSON
 * and answers through the JsApiCallback2. For full contact and department picks,
 * loadSelectionObservable loads full records for the preselected required ids and merges them into
 * the reply asynchronously. chooseContact and chooseDepartmentsJsApi stage their settings in a
 * ContactChooseParams whose field names differ from the JSON keys, and they launch through the
 * notifySuccess hooks.
 */
package taurus;

import io.reactivex.Observable;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.v2.ContactSelectNewModel;
import com.alibaba.wukong.im.Conversation;

import io.reactivex.internal.operators.observable.ObservableZip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declared abstract, so it is only used through a subclass; the non-private notify, launch and
 * JSON helper methods below can be overridden there.
 */
public abstract class ChooseContactService implements JsApiHandler {

    /**
     * Tag passed to ContactLogger in toContactJsonSafe; the Logger8 calls use a literal with the
     * same text instead.
     */
    protected static final String serviceTag = "ChooseContactServiceImpl";

    /**
     * API names handled by process; each constant is also a switch case label, so they must stay
     * compile-time constants and distinct.
     */
    private static final String chooseMobileContactsName = "chooseMobileContacts";
    private static final String chooseInterconnectionChatName = "chooseInterconnectionChat";
    private static final String bizCustomContactChooseName = "biz.customContact.choose";
    private static final String bizCustomContactChooseExternalName = "bizCustomContactChooseExternal";
    private static final String customContactChooseName = "customContactChoose";
    private static final String bizCustomContactMultipleChooseName = "biz.customContact.multipleChoose";
    private static final String bizCustomContactMultipleChooseExternalName = "bizCustomContactMultipleChooseExternal";
    private static final String customContactMultipleChooseName = "customContactMultipleChoose";

    /**
     * Fallback cap used by chooseContact when the jsapi_picker_max_number config is absent; the
     * effective limit is the smaller of that config value and the requested count.
     */
    private static final int maxSelectableCount = 10000;

    @Override
    public List<String> getApiNameList() {
        // Eight names are registered, including both the dotted biz forms and the short forms they
        // alias to, and process accepts every one of them.
        List<String> jsApiNames = new ArrayList<>();
        jsApiNames.add(chooseMobileContactsName);
        jsApiNames.add(chooseInterconnectionChatName);
        jsApiNames.add(customContactChooseName);
        jsApiNames.add(customContactMultipleChooseName);
        jsApiNames.add(bizCustomContactChooseName);
        jsApiNames.add(bizCustomContactChooseExternalName);
        jsApiNames.add(bizCustomContactMultipleChooseName);
        jsApiNames.add(bizCustomContactMultipleChooseExternalName);
        return jsApiNames;
    }

    @Override
    public Map<String, String> getApiAliasMap() {
        // Only the two dotted biz names are aliased; the External variants have no alias and reach
        // process under their own names.
        Map<String, String> aliasMap = new HashMap<>();
        aliasMap.put(bizCustomContactChooseName, customContactChooseName);
        aliasMap.put(bizCustomContactMultipleChooseName, customContactMultipleChooseName);
        return aliasMap;
    }

    @Override
    public List<String> getInterconnectionApiNames() {
        // Arrays.asList returns a fixed-size list, so callers cannot add to it.
        List<String> interconnectionApiNames = Arrays.asList(
                chooseInterconnectionChatName
        );
        return interconnectionApiNames;
    }

    /**
     * Set by chooseMobileContact and registered with the web container; each call replaces the
     * callback held here.
     */
    ActivityResultCallback activityResultCallback;

    @Override
    public boolean process(String action, ApiRequest2 event, JsApiCallback2 responseCallBackContext) {
        // A null or empty action is refused before the switch, because switching on a null String
        // would throw.
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        switch (action) {
            case chooseMobileContactsName:
                return chooseMobileContact(event, responseCallBackContext);
            case chooseInterconnectionChatName:
                return chooseInterconnectionChat(event, responseCallBackContext);
            case customContactChooseName:
            case bizCustomContactChooseName:
            case bizCustomContactChooseExternalName:
                // Single-pick variants. The action is passed on because the dotted biz names treat
                // preselected users as required rather than picked.
                return launchCustomContactChoose(event, responseCallBackContext, false, action);
            case customContactMultipleChooseName:
            case bizCustomContactMultipleChooseName:
            case bizCustomContactMultipleChooseExternalName:
                return launchCustomContactChoose(event, responseCallBackContext, true, action);
            default:
                return false;
        }
    }

    /**
     * Hands the prepared params to the callback synchronously, and in chooseContact that callback
     * opens the selector. responseCallBackContext is not used here. A null callback means nothing
     * is launched and no reply is sent.
     */
    void notifySuccess(ContactChooseParams chooseParams, JsApiCallback2 responseCallBackContext, ResultCallback3<ContactChooseParams> callback) {
        if (callback != null) {
            callback.onSuccess(chooseParams);
        }
    }

    /**
     * Called from the selector listener for chooseContact picks. Counts and serialises what the
     * user chose, then asks loadSelectionObservable for full records of the required users
     * (selectedIds) and required departments (departmentIds) and appends them before replying.
     */
    boolean buildSelectionResult(ContactSelectNewModel model, ContactChooseParams chooseParams, JsApiCallback2 responseCallBackContext) {
        List<ContactSelectModel.ContactSelectObject> contactObjects = model.getContactObjects();
        JSONObject result = new JSONObject();
        JSONArray selectedUserIds = new JSONArray();
        toContactJson(contactObjects, selectedUserIds);
        List<Organization> organizations = model.getOrganizations();
        // Example: 2 picked contacts, 1 required user, 1 picked organization and 0 required
        // departments give selectedCount 4. The required entries are counted here even though
        // their records arrive later.
        int selectedCount = contactObjects.size() + chooseParams.selectedIds
                .size() + organizations.size() + chooseParams.departmentIds.size();
        result.put("selectedCount", selectedCount);
        JSONArray orgIds = new JSONArray();
        toOrganizationJson(organizations, orgIds);
        JSONArray cids = new JSONArray();
        toConversationJson(model.getConversations(), cids);

        // The reply is sent from the error or completion callback, so it is asynchronous. When
        // both id lists are empty the observable is empty and completes at once.
        Observable<JSONObject> observable = loadSelectionObservable(chooseParams.selectedIds, chooseParams.departmentIds);
        // Each emitted object's users and departments are appended after the ones already taken
        // from the model.
        observable.subscribe(jsonObject -> {
                    collectUsersAndDepartments(selectedUserIds, orgIds, jsonObject);
                },
                throwable -> {
                    // On a load error the same success reply is sent with whatever was gathered so
                    // far; the throwable is not reported to the page.
                    respondWithSelection(result, selectedUserIds, orgIds, cids, responseCallBackContext, throwable);
                },
                () -> {
                    respondWithSelection(result, selectedUserIds, orgIds, cids, responseCallBackContext);
                });
        // Returns false to the selector listener on every path; the subscription sends the reply
        // itself.
        return false;
    }

    /**
     * Either key may be missing from an emitted object, depending on which lists
     * loadSelectionObservable queried, so both are null-checked.
     */
    private static void collectUsersAndDepartments(JSONArray selectedUserIds, JSONArray orgIds, JSONObject jsonObject) throws Exception {
        if (jsonObject.getJSONArray("users") != null) {
            selectedUserIds.addAll(jsonObject.getJSONArray("users"));
        }
        if (jsonObject.getJSONArray("departments") != null) {
            orgIds.addAll(jsonObject.getJSONArray("departments"));
        }
    }

    /**
     * Error-path variant; it builds the same result as the completion variant and ignores the
     * throwable.
     */
    private static void respondWithSelection(JSONObject result, JSONArray selectedUserIds, JSONArray orgIds, JSONArray cids, JsApiCallback2 responseCallBackContext, Throwable throwable) throws Exception {
        result.put("users", selectedUserIds);
        result.put("departments", orgIds);
        result.put("conversations", cids);
        responseCallBackContext.onSuccess(result);
    }

    private static void respondWithSelection(JSONObject result, JSONArray selectedUserIds, JSONArray orgIds, JSONArray cids, JsApiCallback2 responseCallBackContext) throws Exception {
        result.put("users", selectedUserIds);
        result.put("departments", orgIds);
        result.put("conversations", cids);
        responseCallBackContext.onSuccess(result);
    }

    /**
     * Department counterpart of notifySuccess; chooseDepartmentsJsApi calls it with a callback
     * that opens the department selector, and a null callback launches nothing.
     */
    void notifyDepartmentSuccess(ContactChooseParams chooseParams, JsApiCallback2 responseCallBackContext, ResultCallback3<ContactChooseParams> callback) {
        if (callback != null) {
            callback.onSuccess(chooseParams);
        }
    }

    /**
     * Builds the reply for a department pick: the selected organizations come from the model, then
     * the required department ids are loaded and appended. A null model, or any exception during
     * setup, is answered with code 3.
     */
    boolean chooseDepartments(ContactSelectNewModel model, ContactChooseParams chooseParams, JsApiCallback2 responseCallBackContext) {
        try {
            if (model == null) {
                responseCallBackContext.onFail("3");
                return false;
            }
            JSONObject jsonObject = new JSONObject();
            // Example: 3 organizations picked and 2 required department ids give departmentsCount
            // 5.
            int selectedCount = model.getOrganizations().size() + chooseParams.departmentIds.size();
            jsonObject.put("departmentsCount", selectedCount);
            List<Organization> organizations = model.getOrganizations();
            JSONArray jsonArray = new JSONArray();
            toOrganizationJson(organizations, jsonArray);
            // An empty employee list means only the department query runs, so each emitted object
            // carries just a departments array.
            loadSelectionObservable(Collections.emptyList(), chooseParams.departmentIds).subscribe(o -> {
                        collectDepartments(jsonArray, o);
                    },
                    throwable -> {
                        respondDepartments(jsonObject, jsonArray, responseCallBackContext, throwable);
                    },
                    () -> {
                        respondDepartments(jsonObject, jsonArray, responseCallBackContext);
                    });
        } catch (Exception e) {
            Logger8.e("ContactSelect", "ChooseContactServiceImpl", "chooseDepartments : " + e.getMessage());
            responseCallBackContext.onFail("3");
        }
        // Always returns false to the listener; success or failure is reported through
        // responseCallBackContext.
        return false;
    }

    private static void collectDepartments(JSONArray jsonArray, JSONObject jsonObject) throws Exception {
        if (jsonObject.getJSONArray("departments") != null) {
            jsonArray.addAll(jsonObject.getJSONArray("departments"));
        }
    }

    /**
     * As in respondWithSelection, the error path still reports success with the departments
     * gathered so far.
     */
    private static void respondDepartments(JSONObject jsonObject, JSONArray jsonArray, JsApiCallback2 responseCallBackContext, Throwable throwable) throws Exception {
        jsonObject.put("departments", jsonArray);
        responseCallBackContext.onSuccess(jsonObject);
    }

    private static void respondDepartments(JSONObject jsonObject, JSONArray jsonArray, JsApiCallback2 responseCallBackContext) throws Exception {
        jsonObject.put("departments", jsonArray);
        responseCallBackContext.onSuccess(jsonObject);
    }

    /**
     * Handles the customContact choose APIs. The page supplies the whole candidate list in users,
     * and the selector offers only those ids. Returns true in every case, including after a
     * failure reply.
     */
    private boolean launchCustomContactChoose(ApiRequest2 event, JsApiCallback2 responseCallBackContext, boolean isMultiple, String action) {
        try {
            List<String> selectedUsers = new ArrayList<>();
            List<String> disabledUsers = new ArrayList<>();
            List<String> selectedList = new ArrayList<>();
            JSONObject data = event.getParams();
            String title = data.getString("title");
            data.getBooleanValue("isShowCompanyName");
            JSONArray users = data.getJSONArray("users");
            JSONArray selectedUserArray = data.getJSONArray("selectedUsers");
            JSONArray unSelectUserArray = data.getJSONArray("disabledUsers");
            // getIntValue yields 0 when max is absent, and that value goes to setMaxCount
            // unchanged.
            int max = data.getIntValue("max");
            // Without candidates there is nothing to offer, so the call fails with code 2 before
            // any UI starts.
            if (users == null || users.size() <= 0) {
                responseCallBackContext.onFailWithMessage("2", "param is null");
                return true;
            }
            // Entries are turned into text with String.valueOf, so numeric ids become their
            // decimal text.
            if (selectedUserArray != null && selectedUserArray.size() > 0) {
                for (int i = 0; i < selectedUserArray.size(); i++) {
                    selectedList.add(String.valueOf(selectedUserArray.get(i)));
                }
            }
            if (unSelectUserArray != null && unSelectUserArray.size() > 0) {
                for (int i = 0; i < unSelectUserArray.size(); i++) {
                    disabledUsers.add(String.valueOf(unSelectUserArray.get(i)));
                }
            }
            // Candidates are copied in order into selectedUsers, which feeds setCandidateUsers and
            // not the preselection.
            for (int i = 0; i < users.size(); i++) {
                selectedUsers.add(String.valueOf(users.get(i)));
            }
            // Employee codes are used for both input and output, so the ids in users,
            // selectedUsers and disabledUsers are read as employee codes and the results carry
            // emplId.
            ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
            builder
                    .setTitle(title)
                    .setMaxCount(max)
                    .setCandidateUsers(selectedUsers)
                    .setDisabledUsers(disabledUsers)
                    .setMultiple(isMultiple)
                    .setInputEmployeeCode(true)
                    .setOutputEmployeeCode(true)
                    .setSelectMode(16)
                    .setOnSelectListener((result) -> {
                        return replyWithSelectedContacts(responseCallBackContext, result);
                    });
            // The dotted biz names lock the preselected users as required. The short and External
            // names only pre-tick them as picked, so the user may clear them.
            if (!bizCustomContactChooseName.equals(action) && !bizCustomContactMultipleChooseName.equals(action)) {
                builder.setPickedUsers(selectedList);
            } else {
                builder.setRequiredUsers(selectedList);
            }
            // Started with the application context from AppContext2 rather than the request's
            // context.
            builder.build().start(AppContext2.getContext());
        } catch (JSONException e) {
            // Only JSONException is caught here, and it is answered with code 3.
            e.printStackTrace();
            responseCallBackContext.onFailWithMessage("3", "jsonException");
        }
        return true;

    }

    /**
     * Listener for launchCustomContactChoose. An empty or null selection sends no reply at all.
     * Otherwise each contact becomes a name, avatar and emplId entry, and the array is sent once.
     */
    private static boolean replyWithSelectedContacts(JsApiCallback2 responseCallBackContext, ContactSelectNewModel model) {
        List<ContactSelectModel.ContactSelectObject> contactObjects = model.getContactObjects();
        if (contactObjects == null || contactObjects.size() <= 0) {
        } else {
            JSONArray array = new JSONArray();
            for (ContactSelectModel.ContactSelectObject contactObject : contactObjects) {
                JSONObject json = new JSONObject();
                try {
                    json.put("name", contactObject.getName());
                    // When ConversationHelper is registered, the avatar value is passed through
                    // getNameById and its return value goes into avatar. Without the service the
                    // raw avatar is kept.
                    String nameStr = contactObject.getAvatar();
                    ConversationHelper conversationHelper = ServiceLocator2.getService(ConversationHelper.class);
                    if (conversationHelper != null) {
                        nameStr = conversationHelper.getNameById(contactObject.getAvatar());
                    }
                    json.put("avatar", nameStr);
                    json.put("emplId", contactObject.getEmployeeCode());
                    array.add(json);
                } catch (JSONException e) {
                    // A contact whose fields fail to serialise is skipped, and the rest are still
                    // sent.
                    e.printStackTrace();
                }
            }
            responseCallBackContext.success(array);
        }
        // Returns false on both paths.
        return false;
    }

    /**
     * Opens the selector in conversation-search mode so the user picks chats. Exceptions while
     * parsing or launching are logged and answered with code 3, and the method still returns true.
     */
    private boolean chooseInterconnectionChat(ApiRequest2 event, JsApiCallback2 responseCallBackContext) {
        try {
            JSONObject data = event.getParams();
            String title = data.getString("title");
            boolean multiple = data.getBooleanValue("multiple");
            boolean onlyMultiple = data.getBooleanValue("onlyMultiple");
            // multiple, onlyMultiple and max default to false, false and 0 when absent.
            int max = data.getIntValue("max");
            new ContactSelectLauncher.Builder()
                    .setTitle(title)
                    .setOnlyMultiple(onlyMultiple)
                    .setMultiple(multiple)
                    .setMaxCount(max)
                    .setSelectMode(128)
                    .setBizType("SEARCH_SELECT_CONVERSATION")
                    .setEventHandler((event2) -> {
                        return handleInterConnectionEvent(responseCallBackContext, event2);
                    })
                    .build().start(event.getContext());
        } catch (Exception e) {
            Logger8.e("ContactSelect", "ChooseContactServiceImpl", "chooseInterConnectionChat error");
            responseCallBackContext.onFailWithMessage("3", "chooseInterConnectionChat error");
        }
        return true;
    }

    /**
     * Reacts only to EVENT_SELECT_FINISH; other event types are ignored and return false.
     */
    private static boolean handleInterConnectionEvent(JsApiCallback2 responseCallBackContext, ContactSelectEvent event) {
        if (TextUtils.equals(event.type, "EVENT_SELECT_FINISH")) {
            // The List cast happens before the try. The element casts to ContactSelectModel happen
            // inside it, so a wrong element type is answered with code 3.
            List results = (List) event.data;
            try {
                JSONArray arrayOut = new JSONArray();
                for (Object objectModel : results) {
                    ContactSelectModel model = (ContactSelectModel) objectModel;
                    // Models without a conversation are left out of the reply.
                    if (model.getConversation() != null) {
                        JSONObject object = new JSONObject();
                        object.put("id", model.getConversation().conversationId());
                        String title = model.getConversation().title();
                        // An empty conversation title falls back to the attached contact's name
                        // when there is one; otherwise the empty or null title is sent.
                        if (TextUtils.isEmpty(title) && model.getContactSelectObject() != null) {
                            title = model.getContactSelectObject().getName();
                        }
                        object.put("title", title);
                        arrayOut.add(object);
                    }
                }
                responseCallBackContext.success(arrayOut);
            } catch (Exception e) {
                e.printStackTrace();
                responseCallBackContext.onFailWithMessage("3", "chooseInterConnectionChat json parse error");
            }

        }
        return false;
    }

    /**
     * Checks id lists: a null list, or any null or empty entry, gives false, and an empty list
     * gives true. Example: ["a", ""] gives false; [] gives true.
     */
    private boolean allNonEmpty(List<String> idList) {
        if (idList == null) {
            return false;
        }
        for (String s : idList) {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the full contact-picker JSON params into a ContactChooseParams and launches the
     * selector through notifySuccess. Validation failures reply with code 2 and return true. Any
     * exception while parsing also replies with code 2, with the localized invalid-parameter text.
     */
    protected boolean chooseContact(ApiRequest2 event, JsApiCallback2 responseCallBackContext) {
        try {
            JSONObject data = event.getParams();
            if (data == null) {
                responseCallBackContext.onFailWithMessage("2", "param is null");
                return true;
            }
            String title = data.getString("title");
            boolean multiple = data.getBooleanValue("multiple");
            String bottomTips = data.getString("limitTips");
            String queryKey = data.getString("labelId");
            String taurusIdFlag = data.getString("normalTagKeyType");
            // When normalTagKeyType is exactly "id", labelId is sent with the taurusIsId prefix;
            // example: labelId 42 becomes taurusIsId42. Any other flag leaves it unchanged.
            boolean isTaurusId = TextUtils.equals(taurusIdFlag, "id");
            queryKey = isTaurusId ? "taurusIsId" + queryKey : queryKey;
            String source = data.getString("appId");
            int maxSize = data.getIntValue("maxUsers");
            // A single pick forces max 1; a multiple pick uses maxUsers, which is 0 when absent.
            int max = !multiple ? 1 : maxSize;
            // Capped by the configured jsapi_picker_max_number, default 10000. Example: multiple
            // with maxUsers 50 and no config gives 50; a single pick gives 1; multiple with no
            // maxUsers gives 0.
            int absMax = Math.min(max, ContactConfigUtil.getConfigInt("jsapi_picker_max_number", maxSelectableCount));
            JSONArray pickedUsers = data.getJSONArray("pickedUsers");
            JSONArray requiredUsers = data.getJSONArray("requiredUsers");
            JSONArray disabledUsers = data.getJSONArray("disabledUsers");

            JSONArray pickedDepartments = data.getJSONArray("pickedDepartments");
            JSONArray requiredDepartments = data.getJSONArray("requiredDepartments");
            JSONArray unSelectDepartments = data.getJSONArray("disabledDepartments");
            Boolean responseUserOnly = data.getBoolean("responseUserOnly");
            Integer selectVersion = data.getInteger("selectVersion");
            JSONArray panelTypes = data.getJSONArray("panelTypes");
            JSONArray visibilityCodes = data.getJSONArray("visibilityCodes");
            Boolean enableExternalUser = data.getBoolean("enableExternalUser");
            Boolean organizationToPerson = data.getBoolean("organizationToPerson");
            boolean disableStripLineAddress = data.getBooleanValue("disableStripLineAddress");
            boolean disableCooperationAddress = data.getBooleanValue("disableCooperationAddress");
            boolean isInputEmployeeCode = data.getBooleanValue("isInputEmployeeCode");
            boolean isOutputEmployeeCode = data.getBooleanValue("isOutputEmployeeCode");
            // Defaults to true when the key is missing; a value that is present is read again and
            // kept.
            Boolean enableSelectGroupMembers = data.getBoolean("enableSelectGroupMembers");
            if (enableSelectGroupMembers != null) {
                enableSelectGroupMembers = data.getBoolean("enableSelectGroupMembers");
            } else {
                enableSelectGroupMembers = true;
            }
            // Stored inverted: absent gives true, true gives false, false gives true. The result
            // becomes singleChoice, and launchContactSelector uses select mode 3 when it is true
            // and 2 when false, so responseUserOnly true leads to mode 2.
            responseUserOnly = responseUserOnly == null ? true : !responseUserOnly;
            int i = 0;
            // Each JSON array is copied into a String list. Absent arrays become empty lists, so
            // the size and id checks below never see null.
            List<String> pickedUsers1 = pickedUsers != null ? new ArrayList<>(pickedUsers.size()) : new ArrayList<>(0);
            if (pickedUsers != null) {
                for (i = 0; i < pickedUsers.size(); i++) {
                    pickedUsers1.add(pickedUsers.getString(i));
                }
            }
            List<String> requiredUsers1 = requiredUsers != null ? new ArrayList<>(requiredUsers.size()) : new ArrayList<>(0);
            if (requiredUsers != null) {
                for (i = 0; i < requiredUsers.size(); i++) {
                    // Required entries use toString, so a null element throws here and the catch
                    // below answers it. getString in the other loops yields null instead, which
                    // allNonEmpty rejects.
                    requiredUsers1.add(requiredUsers.get(i).toString());
                }
            }
            List<String> disabledUsers1 = disabledUsers != null ? new ArrayList<>(disabledUsers.size()) : new ArrayList<>(0);
            if (disabledUsers != null) {
                for (i = 0; i < disabledUsers.size(); i++) {
                    disabledUsers1.add(disabledUsers.getString(i));
                }
            }
            List<String> pickedDepartments1 = pickedDepartments != null ? new ArrayList<>(pickedDepartments.size()) : new ArrayList<>(0);
            if (pickedDepartments != null) {
                for (i = 0; i < pickedDepartments.size(); i++) {
                    pickedDepartments1.add(pickedDepartments.getString(i));
                }
            }
            List<String> requiredDepartments1 = requiredDepartments != null ? new ArrayList<>(requiredDepartments.size()) : new ArrayList<>(0);
            if (requiredDepartments != null)
                for (i = 0; i < requiredDepartments.size(); i++) {
                    requiredDepartments1.add(requiredDepartments.get(i).toString());
                }
            List<String> disabledDepartments1 = unSelectDepartments != null ? new ArrayList<>(unSelectDepartments.size()) : new ArrayList<>(0);
            if (unSelectDepartments != null) {
                for (i = 0; i < unSelectDepartments.size(); i++) {
                    disabledDepartments1.add(unSelectDepartments.getString(i));
                }
            }
            // selectVersion defaults to 1 when absent.
            if (selectVersion == null) {
                selectVersion = 1;
            }
            List<String> panelTypes1 = new ArrayList<>();
            if (panelTypes != null) {
                for (i = 0; i < panelTypes.size(); i++) {
                    panelTypes1.add(panelTypes.getString(i));
                }
            }
            List<String> visibilityCodes1 = new ArrayList<>();
            if (visibilityCodes != null) {
                for (i = 0; i < visibilityCodes.size(); i++) {
                    visibilityCodes1.add(visibilityCodes.getString(i));
                }
            }

            if (enableExternalUser == null) {
                enableExternalUser = false;
            }
            if (organizationToPerson == null) {
                organizationToPerson = false;
            }
            // Preselected users and departments, picked plus required, must fit in absMax;
            // disabled ids are not counted. Example: absMax 5 with 3 picked users and 3 required
            // departments fails with the localized limit message. With absMax 0, any preselection
            // fails here.
            if (absMax < pickedDepartments1.size() + pickedUsers1.size()
                        + requiredDepartments1.size()
                        + requiredUsers1.size()) {
                responseCallBackContext.onFailWithMessage(
                        "2",
                        event.getContext().getString(ResourceIds5.StringIds.contact_select_all_exced_limit, absMax));
                return true;
            }
            // Every id list, disabled ones included, must be free of null and empty ids.
            if (!allNonEmpty(pickedUsers1)
                        || !allNonEmpty(pickedDepartments1)
                        || !allNonEmpty(requiredUsers1)
                        || !allNonEmpty(requiredDepartments1)
                        || !allNonEmpty(disabledUsers1)
                        || !allNonEmpty(disabledDepartments1)) {
                responseCallBackContext.onFailWithMessage("2", "pick require disable ids contains null");
                return true;
            }
            // A single pick drops only the picked departments, after the count check; picked users
            // are kept.
            if (!multiple) {
                pickedDepartments1.clear();
            }
            // ContactChooseParams fields are reused under other names, and this mapping must match
            // what launchContactSelector reads back. requiredUsers goes into selectedIds and comes
            // back as setRequiredUsers, pickedUsers into disabledIds as setPickedUsers, and
            // disabledUsers into requiredIds as setDisabledUsers.
            ContactChooseParams mParams = new ContactChooseParams();
            mParams.title = title;
            mParams.showSelectAll = multiple;
            mParams.confirmText = bottomTips;
            // A cap of 0 becomes 1 for the selector, while the count check above already used the
            // uncapped 0.
            mParams.pickerMode = absMax == 0 ? 1 : absMax;
            mParams.singleChoice = responseUserOnly;
            mParams.selectedIds = requiredUsers1;
            mParams.disabledIds = pickedUsers1;
            mParams.requiredIds = disabledUsers1;
            // Departments follow the same reuse: required into departmentIds, picked into
            // staffIds, disabled into orgIds. buildSelectionResult also reads selectedIds and
            // departmentIds as the required ids to load.
            mParams.departmentIds = requiredDepartments1;
            mParams.staffIds = pickedDepartments1;
            mParams.orgIds = disabledDepartments1;
            mParams.pickerType = selectVersion;
            mParams.panelCodes = panelTypes1;
            mParams.excludedIds = visibilityCodes1;
            mParams.allowExternal = enableExternalUser;
            mParams.multiChoice = organizationToPerson;
            // Boolean flags are carried under unrelated field names too. showSearch and showRecent
            // hold the two disable-address flags, keepAlive and forceReload hold the employee-code
            // input and output flags, and finishOnSelect holds the group-member flag.
            mParams.showSearch = disableStripLineAddress;
            mParams.showRecent = disableCooperationAddress;
            mParams.keepAlive = isInputEmployeeCode;
            mParams.forceReload = isOutputEmployeeCode;
            mParams.searchKeyword = queryKey;
            mParams.source = source;
            mParams.finishOnSelect = enableSelectGroupMembers;
            // The selector opens only if notifySuccess runs the callback.
            notifySuccess(mParams, responseCallBackContext, (chooseParams) -> launchContactSelect(event, responseCallBackContext, chooseParams));
        } catch (Exception e) {
            Logger8.e("ContactSelect", "ChooseContactServiceImpl", "chooseContact : " + e.getMessage());
            responseCallBackContext.onFailWithMessage("2", event.getContext().getResources().getString(ResourceIds5.StringIds.contact_param_invalid));
        }
        return true;
    }

    /**
     * Adapter that lets the notifySuccess lambda pass the request's context to
     * launchContactSelector.
     */
    private void launchContactSelect(ApiRequest2 event, JsApiCallback2 responseCallBackContext, ContactChooseParams chooseParams) {
        launchContactSelector(event.getContext(), chooseParams, responseCallBackContext);
    }

    /**
     * Opens a routed page for choosing phone contacts and returns its result string through an
     * activity result listener. The listener is registered before navigation so a result that
     * arrives afterwards is caught.
     */
    private boolean chooseMobileContact(ApiRequest2 event, JsApiCallback2 responseCallBackContext) {
        TaurusWebContainer webService = ServiceLocator2.getService(TaurusWebContainer.class);
        // Without the web container there is nowhere to receive the result, so the call fails with
        // code 3.
        if (webService == null) {
            responseCallBackContext.onFailWithMessage("3", "webService is null");
            return true;
        }
        activityResultCallback = (requestCode, resultCode, data) -> {
            onMobileContactResult(responseCallBackContext, requestCode, resultCode, data);
        };
        webService.registerResultListener(activityResultCallback);
        try {
            JSONObject data = event.getParams();
            boolean multiple = data.getBooleanValue("multiple");
            // Params are forwarded to the page as route extras; absent values become false, 0 and
            // null.
            int maxUsers = data.getIntValue("maxUsers");
            String limitTips = data.getString("limitTips");
            String title = data.getString("title");
            Router.getInstance().build("/contact/js_contact_select.html")
                .withBoolean("multiple", multiple)
                .withInt("maxUsers", maxUsers)
                .withString("limitTips", limitTips)
                .withString("title", title)
                .navigation();
        } catch (Exception e) {
            Logger8.e("ContactSelect", "ChooseContactServiceImpl", "chooseMobileContact : " + e.getMessage());
            // Any exception while reading params or navigating replies with code 2.
            responseCallBackContext.onFail("2");
        }
        return true;
    }

    /**
     * Request and result codes are not checked. Any delivered result is answered with the result
     * extra, which may be null when the page set none.
     */
    private static void onMobileContactResult(JsApiCallback2 responseCallBackContext, int requestCode, int resultCode, Intent data) {
        if (responseCallBackContext != null) {
            String dataString = data != null ? data.getStringExtra("result") : null;
            responseCallBackContext.success(dataString);
        }
    }

    /**
     * Department-only picker. Reads the params, applies defaults and limits, stores them in
     * ContactChooseParams and hands them to notifyDepartmentSuccess. Returns true whether it
     * launched or replied with a failure.
     */
    protected boolean chooseDepartmentsJsApi(ApiRequest2 event, JsApiCallback2 responseCallBackContext) {
        JSONObject data = event.getParams();
        if (data == null) {
            responseCallBackContext.onFailWithMessage("2", "param is null");
            return true;
        }
        Boolean isDepartment = data.getBoolean("isDepartmentsPickerByOrgId");
        String title = data.getString("title");
        data.getString("corpId");
        Boolean multiple = data.getBoolean("multiple");
        // multiple defaults to true, so a missing key allows several departments.
        multiple = multiple == null ? true : multiple;
        String limitTips = data.getString("limitTips");
        Integer maxCount = data.getInteger("maxDepartments");
        // Example: multiple with no maxDepartments gives 99; multiple false gives 1 whatever
        // maxDepartments says.
        maxCount = multiple ? (maxCount == null ? 99 : maxCount) : 1;
        data.getString("permissionType");
        data.getIntValue("appId");
        // The local names differ from their contents: orgIds holds picked departments, selectedIds
        // disabled ones, and requiredIds required ones.
        List<String> orgIds = new ArrayList<>();
        List<String> selectedIds = new ArrayList<>();
        List<String> requiredIds = new ArrayList<>();
        JSONArray selectedIdsArray = data.getJSONArray("pickedDepartments");
        JSONArray unSelectIdArray = data.getJSONArray("disabledDepartments");
        JSONArray requiredIdsArray = data.getJSONArray("requiredDepartments");
        if (selectedIdsArray != null) {
            for (int i = 0; i < selectedIdsArray.size(); i++) {
                orgIds.add(selectedIdsArray.getString(i));
            }
        }
        if (unSelectIdArray != null) {
            for (int i = 0; i < unSelectIdArray.size(); i++) {
                selectedIds.add(unSelectIdArray.get(i).toString());
            }
        }
        if (requiredIdsArray != null) {
            for (int i = 0; i < requiredIdsArray.size(); i++) {
                requiredIds.add(requiredIdsArray.get(i).toString());
            }
        }
        // Picked plus required departments must fit; disabled ones are not counted. Example:
        // maxCount 1 with one picked and one required department fails.
        if (maxCount < orgIds.size() + requiredIds.size()) {
            responseCallBackContext.onFailWithMessage(
                    "2",
                    event.getContext().getString(ResourceIds5.StringIds.contact_select_all_exced_limit, maxCount));
            return true;
        }

        ContactChooseParams mParams = new ContactChooseParams();
        mParams.title = title;
        mParams.showSelectAll = multiple;
        mParams.confirmText = limitTips;
        mParams.pickerMode = maxCount;
        // Uses the same field reuse that launchDepartmentSelect reads: staffIds are picked,
        // departmentIds required, orgIds disabled. pickerMode carries the max count and
        // showSelectAll the multiple flag.
        mParams.staffIds = orgIds;
        mParams.departmentIds = requiredIds;
        mParams.orgIds = selectedIds;
        // Stored as read and may be null when the key is absent; launchDepartmentSelect does not
        // pass it on.
        mParams.enableDepartments = isDepartment;
        notifyDepartmentSuccess(mParams, responseCallBackContext, (chooseParams) ->launchDepartmentSelect(responseCallBackContext, event, chooseParams));
        return true;
    }

    /**
     * Select mode 1 with the JSAPI biz type. Title and limit tips are set only when non-empty, so
     * empty values never reach the builder.
     */
    private void launchDepartmentSelect(JsApiCallback2 responseCallBackContext, ApiRequest2 event, ContactChooseParams chooseParams) {
        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder()
                .setSelectMode(1)
                .setMultiple(chooseParams.showSelectAll)
                .setDisabledDepartments(chooseParams.orgIds)
                .setRequiredDepartments(chooseParams.departmentIds)
                .setPickedDepartments(chooseParams.staffIds)
                .setBizType("JSAPI")
                .setMaxCount(chooseParams.pickerMode);
        if (!TextUtils.isEmpty(chooseParams.title)) {
            builder.setTitle(chooseParams.title);
        }
        if (!TextUtils.isEmpty(chooseParams.confirmText)) {
            builder.setLimitTips(chooseParams.confirmText);
        }
        builder.setOnSelectListener((model) -> handleDepartmentModel(responseCallBackContext, chooseParams, model));
        builder.build().start(event.getContext());
    }

    /**
     * A null model fails with code 3; otherwise chooseDepartments builds the reply.
     */
    private boolean handleDepartmentModel(JsApiCallback2 responseCallBackContext, ContactChooseParams chooseParams, ContactSelectNewModel model) {
        if (model == null) {
            responseCallBackContext.onFailWithMessage("3", "select model is null");
            return false;
        }
        return chooseDepartments(model, chooseParams, responseCallBackContext);
    }

    /**
     * Translates ContactChooseParams back into builder settings, using select mode 3 when
     * singleChoice is true and 2 otherwise.
     */
    protected void launchContactSelector(Context context, ContactChooseParams mParams, JsApiCallback2 responseCallBackContext) {
        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
        int selectMode = 3;
        if (!mParams.singleChoice) {
            selectMode = 2;
        }
        // Reads each reused field back into the setting it was filled from in chooseContact, for
        // example selectedIds into required users and disabledIds into picked users. Changing one
        // side without the other swaps the lists.
        builder
                .setBizType("JSAPI")
                .setMaxCount(mParams.pickerMode)
                .setTitle(mParams.title)
                .setLimitTips(mParams.confirmText)
                .setRequiredUsers(mParams.selectedIds)
                .setPickedUsers(mParams.disabledIds)
                .setDisabledUsers(mParams.requiredIds)
                .setRequiredDepartments(mParams.departmentIds)
                .setPickedDepartments(mParams.staffIds)
                .setDisabledDepartments(mParams.orgIds)
                .setMultiple(mParams.showSelectAll)
                .setSelectMode(selectMode)
                .setSelectVersion(mParams.pickerType)
                .setPanelTypes(mParams.panelCodes)
                .setVisibilityCodes(mParams.excludedIds)
                .setEnableExternalUser((Boolean) mParams.allowExternal)
                .setOrganizationToPerson(mParams.multiChoice)
                .setDisableStripLineAddress(mParams.showSearch)
                .setDisableCooperationAddress(mParams.showRecent)
                .setLabelId(mParams.searchKeyword)
                .setAppId(mParams.source)
                .setInputEmployeeCode(mParams.keepAlive)
                .setOutputEmployeeCode(mParams.forceReload)
                .setEnableSelectGroupMembers(mParams.finishOnSelect)
                .setOnSelectListener((model) -> handleContactModel(responseCallBackContext, mParams, model));
        builder.build().start(context);
    }

    /**
     * Same null guard as handleDepartmentModel; buildSelectionResult then builds the user and
     * department reply.
     */
    private boolean handleContactModel(JsApiCallback2 responseCallBackContext, ContactChooseParams mParams, ContactSelectNewModel model) {
        if (model == null) {
            responseCallBackContext.onFailWithMessage("3", "select model is null");
            return false;
        }
        return buildSelectionResult(model, mParams, responseCallBackContext);
    }

    /**
     * Appends to the caller's array rather than creating a new one; id carries the organization
     * code and number its employee count.
     */
    protected void toOrganizationJson(List<Organization> organizations, JSONArray array) {
        for (Organization organization : organizations) {
            JSONObject json = new JSONObject();
            json.put("name", organization.getName());
            json.put("id", organization.getCode());
            json.put("number", organization.getEmployeeCount());
            array.add(json);
        }
    }

    /**
     * The parameter is named organizations but holds conversations; each one becomes a name and
     * cid entry.
     */
    protected void toConversationJson(List<Conversation> organizations, JSONArray array) {
        for (Conversation conversation : organizations) {
            JSONObject json = new JSONObject();
            json.put("name", conversation.title());
            json.put("cid", conversation.conversationId());
            array.add(json);
        }
    }

    /**
     * userid and uid both carry the user id as a string. A null avatar is sent as an empty string,
     * so the key is always present.
     */
    protected void toContactJson(List<ContactSelectModel.ContactSelectObject> contactObjects, JSONArray array) {
        for (int i = 0; i < contactObjects.size(); i++) {
            JSONObject json = new JSONObject();
            json.put("name", contactObjects.get(i).getName());
            json.put("avatar", contactObjects.get(i).getAvatar() != null ? contactObjects.get(i).getAvatar() : "");
            json.put("userid", "" + contactObjects.get(i).getUserId());
            json.put("uid", "" + contactObjects.get(i).getUserId());
            json.put("external", contactObjects.get(i).isOutDomainUser());
            array.add(json);
        }
    }

    /**
     * Variant that passes the avatar through ConversationHelper and adds emplId. An exception
     * stops the loop and is only logged, leaving the objects added so far in the array.
     */
    protected void toContactJsonSafe(List<ContactSelectModel.ContactSelectObject> contactObjects, JSONArray selectedUserIds) {
        try {
            for (int i = 0; i < contactObjects.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("name", contactObjects.get(i).getName());
                String nameStr = contactObjects.get(i).getAvatar();
                ConversationHelper conversationHelper = ServiceLocator2.getService(ConversationHelper.class);
                if (conversationHelper != null) {
                    nameStr = conversationHelper.getNameById(contactObjects.get(i).getAvatar());
                }
                object.put("avatar", nameStr);
                object.put("uid", "" + contactObjects.get(i).getUserId());
                object.put("emplId", contactObjects.get(i).getEmployeeCode());
                selectedUserIds.add(object);
            }
        } catch (Exception e) {
            ContactLogger.d(serviceTag, e.getMessage());
        }
    }

    /**
     * Builds an observable of JSON objects holding full records for the given employee codes and
     * department ids. Each list is queried only if non-empty. The result emits users, departments
     * or both keys accordingly, or emits nothing when both lists are empty.
     */
    protected Observable<JSONObject> loadSelectionObservable(List<String> employeeCodeList, List<String> departmentIds) {
        Observable employeeObservable = null;
        Observable departmentObservable = null;
        if (!CollectionUtil2.isEmpty(employeeCodeList)) {
            // In buildSelectionResult, the list passed here is the required-users list from the
            // params.
            employeeObservable = OrganizationRepository.loadStaffs(employeeCodeList);
        }
        if (!CollectionUtil2.isEmpty(departmentIds)) {
            departmentObservable = loadDepartments(departmentIds);
        }
        if (employeeObservable == null && departmentObservable == null) {//空数据
            return Observable.empty();
        } else if (employeeObservable == null) {//只有部门
            return departmentObservable.flatMap(orgs -> {
                JSONObject object = new JSONObject();
                // The observables are declared without type arguments, so the emitted lists are
                // cast back to their element types.
                JSONArray orgIds = new JSONArray(((List) orgs).size());
                toOrganizationJson((List<Organization>) orgs, orgIds);
                object.put("departments", orgIds);
                return Observable.just(object);
            });
        } else {
            if (departmentObservable == null) {//只有员工
                return employeeObservable.flatMap(staffs -> {
                    JSONObject object = new JSONObject();
                    JSONArray selectedUserIds = new JSONArray(((List) staffs).size());
                    List<ContactSelectModel.ContactSelectObject> objectList = new ArrayList<>();
                    for (Staff staff : (List<Staff>) staffs) {
                        // Each Staff is wrapped in a ContactSelectModel so toContactJson produces
                        // the same shape as the selector's own contacts.
                        objectList.add(new ContactSelectModel(staff).getContactSelectObject());
                    }
                    toContactJson(objectList, selectedUserIds);
                    object.put("users", selectedUserIds);
                    return Observable.just(object);
                });
            }

            // When both are present, the combiner given to ObservableZip.b builds one object with
            // both users and departments from a staff list and an organization list.
            return Observable.zip(employeeObservable, departmentObservable, (staffs, orgs) -> {
                JSONObject object = new JSONObject();
                JSONArray selectedUserIds = new JSONArray(((List) staffs).size());
                JSONArray orgIds = new JSONArray(((List) orgs).size());
                List<ContactSelectModel.ContactSelectObject> objectList = new ArrayList<>();
                for (Staff staff : (List<Staff>) staffs) {
                    objectList.add(new ContactSelectModel(staff).getContactSelectObject());
                }
                toContactJson(objectList, selectedUserIds);
                toOrganizationJson((List<Organization>) orgs, orgIds);
                object.put("users", selectedUserIds);
                object.put("departments", orgIds);
                return object;
            });

        }
    }

    /**
     * Wraps the callback-based department query in an observable: on success it emits one list and
     * then completes; on failure it emits an error whose message is code,message. The current
     * organization id from UserSession scopes the query.
     */
    protected Observable<List<Organization>> loadDepartments(final List<String> departmentIds) {
        return Observable.create(emitter -> {
            ServiceLocator2.getService(DepartmentService.class).queryDepartments(UserSession.getInstance().getOrgId(), departmentIds, new RequestCallback() {
                @Override
                public void onFailure(Object error) {
                    // The failure object is cast to RequestError. tryOnError delivers the error
                    // only while the downstream is active and does not send it to the global
                    // handler otherwise.
                    RequestError requestError = (RequestError) error;
                    emitter.tryOnError(new Throwable(requestError.getErrorCode() + "," + requestError.getErrorMessage()));
                }

                @Override
                public void onSuccess(Object result) {
                    // The result is cast to List<Organization> without a check. Completion follows
                    // the single emission, so subscribers run their completion reply.
                    emitter.onNext((List<Organization>) result);
                    emitter.onComplete();
                }
            });
        });
    }

}
