/*
 * The six profile privacy/display flags of a user, unboxed from UserProfileSettingsModel
 * (a missing flag counts as false) and written back by toIDLModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileSettingsModel;

import java.io.Serializable;

public class UserProfileSettingsObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean hideOrgToAll;
    public boolean realAuthed;
    public boolean searchByMobileOff;
    public boolean showOrgToAll;
    public boolean tagTitleOn;
    public boolean xuexiRegister;

    private static boolean unbox(Boolean value) {
        return value != null && value;
    }

    public static UserProfileSettingsObject fromIDLModel(UserProfileSettingsModel model) {
        if (model == null) {
            return null;
        }
        UserProfileSettingsObject object = new UserProfileSettingsObject();
        object.hideOrgToAll = unbox(model.hideOrgToAll);
        object.realAuthed = unbox(model.realAuthed);
        object.searchByMobileOff = unbox(model.searchByMobileOff);
        object.showOrgToAll = unbox(model.showOrgToAll);
        object.tagTitleOn = unbox(model.tagTitleOn);
        object.xuexiRegister = unbox(model.xuexiRegister);
        return object;
    }

    public UserProfileSettingsModel toIDLModel() {
        UserProfileSettingsModel model = new UserProfileSettingsModel();
        model.hideOrgToAll = hideOrgToAll;
        model.realAuthed = realAuthed;
        model.searchByMobileOff = searchByMobileOff;
        model.showOrgToAll = showOrgToAll;
        model.tagTitleOn = tagTitleOn;
        model.xuexiRegister = xuexiRegister;
        return model;
    }
}
