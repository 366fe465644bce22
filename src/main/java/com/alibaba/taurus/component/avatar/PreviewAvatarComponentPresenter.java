/*
 * Presenter for the avatar preview: onStart loads the user named by the staffId argument and
 * records its current avatar media id, and the upload path turns a picked file into a media id and
 * writes it to the staff record. The write is a chain of three async calls, fetchAvatar, then
 * getMyInfo, then updateStaff, each reporting failure by showing the upload-failed state and
 * hiding the loading indicator. Every view call is guarded by a null check because getView may
 * return null when a callback arrives.
 */
package com.alibaba.taurus.component.avatar;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.bundle.contact.model.StaffUpdate;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import taurus.AvatarInfo;
import taurus.ContactService;
import taurus.ConversationHelper;
import taurus.ErrorInfo;
import taurus.Logger13;
import taurus.Logger8;
import taurus.PreviewAvatarComponentView;
import taurus.ResultCallback;
import taurus.ServiceLocator2;
import taurus.TraceLogger2;
import taurus.UserLookupService;
import taurus.UserQuery;

public class PreviewAvatarComponentPresenter extends BaseComponentPresenter<PreviewAvatarComponentView> {

    private static final String TAG = "PreviewAvatarComponentPresenter";
    /**
     * Last known avatar media id; set from the user lookup, with a null avatar stored as an empty
     * string, and replaced whenever an upload returns a non-empty id.
     */
    private String mCurrentMediaId;//当前媒资服务Id
    @Override
    public void onStart(Bundle arguments) {
        String userId = arguments.getString("staffId");
        // Asks for a single user id with type 1; only the first user in the result is used, and an
        // empty or null list leaves the media id and the view untouched.
        UserQuery query = new UserQuery.Builder()
                .setUserIds(Collections.singletonList(userId)).setType(1).build();

        ServiceLocator2.getService(UserLookupService.class).loadUserList(query, new ResultCallback() {
            public void onError(Object error) {
                // The cast dispatches to the typed overload below, which Java resolves as the more
                // specific method, not back to this one.
                onError((ErrorInfo) error);
            }

            @Override
            public void onSuccess(Object result) {
                onSuccess((List<User>) result);
            }

            public void onSuccess(List<User> object) {
                if (null != object && !object.isEmpty()) {
                    User user = object.get(0);
                    mCurrentMediaId = user.avatar == null ? "" : user.avatar;
                    Logger8.i("UserKit", TAG, "CurrentMediaId" + mCurrentMediaId);
                    if (getView() != null) {
                        getView().bindUser(user);
                    }
                }
            }

            public void onError(ErrorInfo errorInfo) {
                    Logger8.e("User", TAG, "onStart getUser onError ->" + errorInfo.getErrorMessage());
            }
        });
    }

    public void uploadFile2MedaiId(String filePath) {
        ConversationHelper conversationHelper = ServiceLocator2.getService(ConversationHelper.class);
        if (null != conversationHelper) {
            // Loading is shown only when ConversationHelper exists; if it is missing the method
            // returns without any view change.
            if (getView() != null) getView().showLoading();
            conversationHelper.fetchAvatar(filePath, new ResultCallback() {
                public void onError(Object error) {
                    onError((ErrorInfo) error);
                }

                @Override
                public void onSuccess(Object result) {
                    onSuccess((String) result);
                }

                public void onSuccess(String mediaId) {
                    // An empty returned id falls back to the cached one; a non-empty id replaces
                    // the cache first. For example, with cache "a", result "" writes "a", while
                    // result "b" sets the cache to "b" and writes "b".
                    updateAvatar(TextUtils.isEmpty(mediaId) ? mCurrentMediaId : (mCurrentMediaId = mediaId));
                    TraceLogger2.logTagged("mine", "upload_avatar", (Map) null);
                }

                public void onError(ErrorInfo errorInfo) {
                    Logger8.e("UserKit", TAG, "doUploadFile onException:" + errorInfo.getErrorMessage());
                    if (getView() != null) {
                        getView().showUploadFailed();
                        getView().hideLoading();
                    }
                    TraceLogger2.logEventWithSub("mine", "upload_avatar", errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                }
            });
        }
    }

    /**
     * Also called directly with an empty id to reset the avatar. It fetches the current staff
     * record first because the update needs its account, tenant, code and name alongside the new
     * avatar.
     */
    public void updateAvatar(final String mediaId) {
        final ContactService contactService = ServiceLocator2.getService(ContactService.class);
        if (contactService != null) {
            // Success hands the staff record to the private overload; failure ends the chain with
            // the upload-failed state.
            contactService.getCurrentStaffDetail(false, true, new ResultCallback() {
                public void onError(Object error) {
                    onError((ErrorInfo) error);
                }

                @Override
                public void onSuccess(Object result) {
                    onSuccess((Staff) result);
                }

                public void onError(ErrorInfo errorException) {
                    Logger8.i("UserKit", TAG, "getMyInfo onError:" + errorException.errorMessage);
                    if (getView() != null) {
                        getView().showUploadFailed();
                        getView().hideLoading();
                    }
                }

                public void onSuccess(Staff data) {
                    Logger8.i("UserKit", TAG, "getMyInfo onSuccess:" + mediaId);
                    updateAvatar(data, mediaId);
                }
            });
        }
    }

    private void updateAvatar(Staff staff, final String mediaId) {
        // Account, tenant, code and name are copied from the fetched record and paired with the
        // new avatar id.
        StaffUpdate.Builder staffUpdate = new StaffUpdate.Builder()
                .setAccountId(staff.getAccountId())
                .setTenantId(staff.getTenantId())

                .setCode(staff.getCode()).setName(staff.getName()).setAvatar(mediaId);

        ServiceLocator2.getService(ContactService.class)
                .updateStaff(staffUpdate.build(), new ResultCallback() {
                    public void onError(Object error) {
                        onError((ErrorInfo) error);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        onSuccess((Boolean) result);
                    }

                    public void onError(ErrorInfo errorException) {
                        Logger8.i("UserKit", TAG, "updateStaff onError:" + errorException.errorMessage);
                        //错误统计
                        Logger13 logger13 = Logger13.INSTANCE;
                        // Failed updates are also reported against the named RPC path before the
                        // failure is shown.
                        Logger13.reportRpcError("/rpc/fusion/updateGovEmployeeAndAccount",errorException.getErrorMessage());

                        if (getView() != null) {
                            getView().showUploadFailed();
                            getView().hideLoading();
                        }
                    }

                    public void onSuccess(Boolean data) {
                        Logger8.i("UserKit", TAG, "updateStaff onSuccess:" + data);
                        // A false result is treated like an error: the new avatar is shown only
                        // when the update returns true, as an AvatarInfo carrying the media id.
                        if (data) {
                            AvatarInfo data1 = new AvatarInfo();
                            data1.mediaId = mediaId;

                            if (getView() != null) {
                                getView().hideLoading();
                                getView().updateAvatar(data1);
                            }
                        } else {
                            if (getView() != null) {
                                getView().showUploadFailed();
                                getView().hideLoading();
                            }
                        }
                    }
                });
    }

}
