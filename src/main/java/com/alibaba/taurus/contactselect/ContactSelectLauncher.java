/*
 * Opens the contact picker for a JS API or a component: its Builder collects what may be picked
 * (users, departments, conversations, how many), what is preselected, required or disabled, and
 * who receives the result; start / launch hand the request, as a ContactSelectParam, to the
 * registered ContactSelectService. An OnSelectListener gets the finished pick as a
 * ContactSelectNewModel; an event handler gets the picker's raw events.
 */
package com.alibaba.taurus.contactselect;

import android.content.Context;

import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.v2.ContactSelectNewModel;

import java.util.List;

import taurus.ContactSelectEvent;
import taurus.ContactSelectService;
import taurus.ServiceLocator2;

public class ContactSelectLauncher {

    public static final String EVENT_SELECT_FINISH = "EVENT_SELECT_FINISH";

    /** Receives the finished pick; the return value tells whether the event was handled. */
    public interface OnSelectListener {
        boolean onSelect(ContactSelectNewModel model);
    }

    private final ContactSelectParam param = new ContactSelectParam();
    private IEventHandler eventHandler;
    private OnSelectListener onSelectListener;
    private List<String> candidateUsers;
    private List<String> requiredUsers;
    private List<String> pickedDepartments;
    private List<String> requiredDepartments;
    private List<String> disabledDepartments;
    private List<String> panelTypes;
    private List<String> visibilityCodes;
    private String limitTips;
    private String labelId;
    private String appId;
    private int selectVersion;
    private boolean onlyMultiple;
    private boolean inputEmployeeCode;
    private boolean outputEmployeeCode;
    private boolean organizationToPerson;
    private boolean disableStripLineAddress;
    private boolean disableCooperationAddress;
    private boolean enableSelectGroupMembers;
    private boolean listMode;
    private boolean showGroupOptions;

    public ContactSelectParam getParam() {
        return param;
    }

    public void start(Context context) {
        param.eventHandler = this::dispatch;
        ContactSelectService service = ServiceLocator2.getService(ContactSelectService.class);
        if (service != null) {
            service.openContactSelect(context, param);
        }
    }

    public void launch(Context context) {
        start(context);
    }

    /** A finished pick goes to the select listener as a model; every event goes to the handler. */
    private boolean dispatch(ContactSelectEvent event) {
        boolean handled = false;
        if (onSelectListener != null && EVENT_SELECT_FINISH.equals(event.type)) {
            handled = onSelectListener.onSelect(new ContactSelectNewModel((List<?>) event.data));
        }
        if (eventHandler != null) {
            handled = eventHandler.handleEvent(event) || handled;
        }
        return handled;
    }

    public static class Builder {
        private final ContactSelectLauncher launcher = new ContactSelectLauncher();

        public ContactSelectLauncher build() {
            return launcher;
        }

        public Builder setTitle(String title) {
            launcher.param.title = title;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            launcher.param.maxCount = maxCount;
            return this;
        }

        public Builder setMultiple(boolean multiple) {
            launcher.param.multiSelect = multiple;
            return this;
        }

        public Builder setOnlyMultiple(boolean onlyMultiple) {
            launcher.onlyMultiple = onlyMultiple;
            return this;
        }

        public Builder setSelectMode(int selectMode) {
            launcher.param.selectMode = selectMode;
            return this;
        }

        public Builder setType(int type) {
            launcher.param.selectType = type;
            return this;
        }

        public Builder setBizType(String bizType) {
            launcher.param.bizType = bizType;
            return this;
        }

        public Builder setBizTag(String bizTag) {
            launcher.param.bizScene = bizTag;
            return this;
        }

        public Builder setScene(String scene) {
            launcher.param.scene = scene;
            return this;
        }

        public Builder setConversationId(String conversationId) {
            launcher.param.conversationId = conversationId;
            return this;
        }

        public Builder setEventHandler(IEventHandler eventHandler) {
            launcher.eventHandler = eventHandler;
            return this;
        }

        public Builder setOnSelectListener(OnSelectListener listener) {
            launcher.onSelectListener = listener;
            return this;
        }

        public Builder setCandidateUsers(List<String> userIds) {
            launcher.candidateUsers = userIds;
            launcher.param.userIds = userIds;
            return this;
        }

        public Builder setPickedUsers(List<String> userIds) {
            launcher.param.selectedIds = userIds;
            return this;
        }

        public Builder setSelectedIds(List<String> ids) {
            launcher.param.selectedIds = ids;
            return this;
        }

        public Builder setRequiredUsers(List<String> userIds) {
            launcher.requiredUsers = userIds;
            launcher.param.selectedUserIds = userIds;
            return this;
        }

        public Builder setDisabledUsers(List<String> userIds) {
            launcher.param.disabledIds = userIds;
            return this;
        }

        public Builder setPickedDepartments(List<String> departmentIds) {
            launcher.pickedDepartments = departmentIds;
            return this;
        }

        public Builder setRequiredDepartments(List<String> departmentIds) {
            launcher.requiredDepartments = departmentIds;
            return this;
        }

        public Builder setDisabledDepartments(List<String> departmentIds) {
            launcher.disabledDepartments = departmentIds;
            return this;
        }

        public Builder setLimitTips(String limitTips) {
            launcher.limitTips = limitTips;
            return this;
        }

        public Builder setSelectVersion(int selectVersion) {
            launcher.selectVersion = selectVersion;
            return this;
        }

        public Builder setPanelTypes(List<String> panelTypes) {
            launcher.panelTypes = panelTypes;
            return this;
        }

        public Builder setVisibilityCodes(List<String> visibilityCodes) {
            launcher.visibilityCodes = visibilityCodes;
            return this;
        }

        public Builder setEnableExternalUser(boolean enableExternalUser) {
            launcher.param.enableExternalUser = enableExternalUser;
            return this;
        }

        public Builder setOrganizationToPerson(boolean organizationToPerson) {
            launcher.organizationToPerson = organizationToPerson;
            return this;
        }

        public Builder setDisableStripLineAddress(boolean disable) {
            launcher.disableStripLineAddress = disable;
            return this;
        }

        public Builder setDisableCooperationAddress(boolean disable) {
            launcher.disableCooperationAddress = disable;
            return this;
        }

        public Builder setLabelId(String labelId) {
            launcher.labelId = labelId;
            return this;
        }

        public Builder setAppId(String appId) {
            launcher.appId = appId;
            launcher.param.bizSource = appId;
            return this;
        }

        public Builder setInputEmployeeCode(boolean inputEmployeeCode) {
            launcher.inputEmployeeCode = inputEmployeeCode;
            return this;
        }

        public Builder setOutputEmployeeCode(boolean outputEmployeeCode) {
            launcher.outputEmployeeCode = outputEmployeeCode;
            return this;
        }

        public Builder setEnableSelectGroupMembers(boolean enable) {
            launcher.enableSelectGroupMembers = enable;
            return this;
        }

        public Builder setListMode(boolean listMode) {
            launcher.listMode = listMode;
            return this;
        }

        public Builder setShowGroupOptions(boolean showGroupOptions) {
            launcher.showGroupOptions = showGroupOptions;
            return this;
        }
    }
}
