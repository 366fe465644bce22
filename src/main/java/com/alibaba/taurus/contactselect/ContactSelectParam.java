/*
 * What a contact / conversation pick asks for: the scene it comes from, what may be picked (users,
 * conversations, how many, from which sources), what is already picked or disabled, and the
 * handler that receives the picker's events (EVENT_SELECT_FINISH with the picked
 * ContactSelectModels, EVENT_SELECT_CANCEL). Built with its Builder and handed to the
 * ContactSelectService. Some settings go by two names in the callers: maxSelectCount = maxCount,
 * multiChoice = useShareComponent (the share page's own picker), showSelected = showSelectedList,
 * tenantCodes = sources, and singleChoice is the opposite of multiSelect.
 */
package com.alibaba.taurus.contactselect;

import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.models.ConversationSelectModel;

import java.util.List;

public class ContactSelectParam {
    public boolean allowCreateGroup;
    public boolean allowEmptySelection;
    public String bizScene;
    public String bizSource;
    public String bizType;
    public int choiceCount;
    public String cid;
    public int contactType;
    public String conversationId;
    public List<String> disabledIds;
    public boolean enableExternalUser;
    public IEventHandler eventHandler;
    public boolean hasSelection;
    public boolean includeSelf;
    public String localSelectScene;
    public int maxCount;
    public boolean multiSelect;
    public String scene;
    public int scopeType;
    public boolean selectContact;
    public boolean selectConversation;
    public int selectMode;
    public String selectScene;
    public boolean selectSelf;
    public int selectType;
    public List<ConversationSelectModel> selectedConversations;
    public List<String> selectedIds;
    public List<ContactSelectModel> selectedModels;
    public List<String> selectedUserIds;
    public boolean showRecent;
    public boolean showSelectedList;
    public List<String> sources;
    public String title;
    public boolean useShareComponent;
    public List<String> userIds;

    public static class Builder {
        private final ContactSelectParam param = new ContactSelectParam();

        public Builder setAllowCreateGroup(boolean allowCreateGroup) {
            param.allowCreateGroup = allowCreateGroup;
            return this;
        }

        public Builder setAllowEmptySelection(boolean allowEmptySelection) {
            param.allowEmptySelection = allowEmptySelection;
            return this;
        }

        public Builder setBizScene(String bizScene) {
            param.bizScene = bizScene;
            return this;
        }

        public Builder setBizSource(String bizSource) {
            param.bizSource = bizSource;
            return this;
        }

        public Builder setBizType(String bizType) {
            param.bizType = bizType;
            return this;
        }

        public Builder setChoiceCount(int choiceCount) {
            param.choiceCount = choiceCount;
            return this;
        }

        public Builder setCid(String cid) {
            param.cid = cid;
            return this;
        }

        public Builder setContactType(int contactType) {
            param.contactType = contactType;
            return this;
        }

        public Builder setConversationId(String conversationId) {
            param.conversationId = conversationId;
            return this;
        }

        public Builder setDisabledIds(List<String> disabledIds) {
            param.disabledIds = disabledIds;
            return this;
        }

        public Builder setEnableExternalUser(boolean enableExternalUser) {
            param.enableExternalUser = enableExternalUser;
            return this;
        }

        public Builder setEventHandler(IEventHandler eventHandler) {
            param.eventHandler = eventHandler;
            return this;
        }

        public Builder setHasSelection(boolean hasSelection) {
            param.hasSelection = hasSelection;
            return this;
        }

        public Builder setIncludeSelf(boolean includeSelf) {
            param.includeSelf = includeSelf;
            return this;
        }

        public Builder setLocalSelectScene(String localSelectScene) {
            param.localSelectScene = localSelectScene;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            param.maxCount = maxCount;
            return this;
        }

        public Builder setMultiSelect(boolean multiSelect) {
            param.multiSelect = multiSelect;
            return this;
        }

        public Builder setScene(String scene) {
            param.scene = scene;
            return this;
        }

        public Builder setScopeType(int scopeType) {
            param.scopeType = scopeType;
            return this;
        }

        public Builder setSelectContact(boolean selectContact) {
            param.selectContact = selectContact;
            return this;
        }

        public Builder setSelectConversation(boolean selectConversation) {
            param.selectConversation = selectConversation;
            return this;
        }

        public Builder setSelectMode(int selectMode) {
            param.selectMode = selectMode;
            return this;
        }

        public Builder setSelectScene(String selectScene) {
            param.selectScene = selectScene;
            return this;
        }

        public Builder setSelectSelf(boolean selectSelf) {
            param.selectSelf = selectSelf;
            return this;
        }

        public Builder setSelectType(int selectType) {
            param.selectType = selectType;
            return this;
        }

        public Builder setSelectedConversations(List<ConversationSelectModel> selectedConversations) {
            param.selectedConversations = selectedConversations;
            return this;
        }

        public Builder setSelectedIds(List<String> selectedIds) {
            param.selectedIds = selectedIds;
            return this;
        }

        public Builder setSelectedModels(List<ContactSelectModel> selectedModels) {
            param.selectedModels = selectedModels;
            return this;
        }

        public Builder setSelectedUserIds(List<String> selectedUserIds) {
            param.selectedUserIds = selectedUserIds;
            return this;
        }

        public Builder setShowRecent(boolean showRecent) {
            param.showRecent = showRecent;
            return this;
        }

        public Builder setShowSelectedList(boolean showSelectedList) {
            param.showSelectedList = showSelectedList;
            return this;
        }

        public Builder setSources(List<String> sources) {
            param.sources = sources;
            return this;
        }

        public Builder setTitle(String title) {
            param.title = title;
            return this;
        }

        public Builder setUseShareComponent(boolean useShareComponent) {
            param.useShareComponent = useShareComponent;
            return this;
        }

        public Builder setUserIds(List<String> userIds) {
            param.userIds = userIds;
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            return setMaxCount(maxSelectCount);
        }

        public Builder setMultiChoice(boolean multiChoice) {
            return setUseShareComponent(multiChoice);
        }

        public Builder setShowSelected(boolean showSelected) {
            return setShowSelectedList(showSelected);
        }

        public Builder setTenantCodes(List<String> tenantCodes) {
            return setSources(tenantCodes);
        }

        public Builder setSingleChoice(boolean singleChoice) {
            return setMultiSelect(!singleChoice);
        }

        public ContactSelectParam build() {
            return param;
        }
    }
}
