/*
 * Static helpers for contact screens. They resize views through their layout params, fetch a phone
 * number, open a chat, open the contact or contact-picker page, and check whether a contact may be
 * applied for. Each asynchronous helper reports failures itself with a toast or dialog and calls
 * the supplied ContactCallback only on success, so callers never see the error.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.MyAlertDialog;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ContactNavigationHelper {
    private static final String LOG_TAG = "ContactProfileHelper";

    /**
     * set View width & height
     */
    public static void setViewSize(View target, int width, int height) {
        // The view must already have layout params. The params object is changed in place and set
        // back so a new layout is requested.
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        target.setLayoutParams(layoutParams);
    }

    /**
     * set View height
     */
    public static void setViewHeight(View target, int height) {
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        layoutParams.height = height;
        target.setLayoutParams(layoutParams);
    }

    /**
     * 拉取电话数据
     */
    public static void requestPhoneNumber(final Context context, String uid, String corpId, final ContactCallback phoneLisener) {
        ServiceLocator2.getService(ContactService.class).getCellPhoneNumber(uid, corpId, new ResultCallback <String>() {
            @Override
            public void onError(ErrorInfo err) {
                // The server's message wins; otherwise a generic retry message is shown.
                if (!TextUtils.isEmpty(err.message)) {
                    ToastUtil.show(context, err.message);
                } else {
                    ToastUtil.show(context, context.getString(R.string.user_get_phone_fail_retry_str));
                }
            }

            @Override
            public void onSuccess(String phone) {
                // An empty phone counts as failure, so phoneLisener only ever receives a non-empty
                // number.
                if (!TextUtils.isEmpty(phone)) {
                    phoneLisener.onCallback(phone);
                } else {
                    ToastUtil.show(context, context.getString(R.string.user_get_phone_fail_retry_str));
                }
            }
        });
    }

    public static void startChatWithStaff(Context mContext, Staff staff) {
        // A fresh dialog is made on each call. It is shown only when the IM service exists and is
        // dismissed on either outcome.
        CancelableLoadingDialog mLoadingDialog = new CancelableLoadingDialog();
        ImCore im = ServiceLocator2.getService(ImCore.class);
        if (im != null) {
            mLoadingDialog.show(mContext, null);
            List <String> ids = new ArrayList <String>(1);
            // String concatenation turns the account id into text, giving a one-element
            // participant list.
            ids.add("" + staff.getAccountId());
            // The context must be an Activity, or the cast throws ClassCastException.
            im.openChatByUsers((Activity) mContext, ids, new ResultCallback <Boolean>() {
                @Override
                public void onError(ErrorInfo err) {
                    mLoadingDialog.dismissDialog();
                    ToastUtil.show(mContext, err.getMessage());
                }

                @Override
                public void onSuccess(Boolean success) {
                    mLoadingDialog.dismissDialog();
                }
            });
        }
    }

    public static void startChatWithAccount(Context mContext, String accountId) {
        CancelableLoadingDialog mLoadingDialog = new CancelableLoadingDialog();
        ImCore im = ServiceLocator2.getService(ImCore.class);
        if (im != null) {
            mLoadingDialog.show(mContext, null);
            List <String> ids = new ArrayList <String>(1);
            ids.add(accountId);
            im.openChatByUsers((Activity) mContext, ids, new ResultCallback <Boolean>() {
                @Override
                public void onError(ErrorInfo err) {
                    mLoadingDialog.dismissDialog();
                }

                @Override
                public void onSuccess(Boolean success) {
                    mLoadingDialog.dismissDialog();
                }
            });
        }
    }

    public static void openContactPage(boolean pick, Activity context, List <Organization> organizations, boolean orgFirst, String orgCode, long tenantId, String staffCode, String leafNode) {
        // Null organizations, or ones that fail to serialize to JSON, end the call without
        // navigating.
        if (organizations == null) {
            return;
        }
        // 封装组织结构
        String organizationsString = null;
        try {
            organizationsString = JSON.toJSONString(organizations);
        } catch (Exception e) {
            Logger13.log(LOG_TAG, "CacheCleanViewModel getFileSize() ", e);
        }
        if (TextUtils.isEmpty(organizationsString)) {
            return;
        }
        // Starts from the caller's own intent extras so they carry forward; the keys below are
        // added or overwritten.
        Bundle bundle = context.getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }

        // pick selects the selector page instead of the plain contact page.
        String url = pick ? "/contact/contact_select.html" : "/contact/contact.html";
        bundle.putBoolean("home", true);
        bundle.putString("organizations", organizationsString);
        bundle.putLong("tenantId", tenantId);
        bundle.putString("staffCode", staffCode);
        bundle.putString("orgCode", orgCode);
        bundle.putBoolean("orgFirst", orgFirst);
        bundle.putString("leafNode", leafNode);
        Router.getInstance().build(url).with(bundle).navigation();
    }

    public static void checkCanApplyContact(final Context context, String contactId, ContactCallback contactCallback) {
        ContactService contactService = ServiceLocator2.getService(ContactService.class);
        // Only contactId is passed on; the two leading arguments are empty strings.
        contactService.checkCanApplyContact("", "", contactId, new ResultCallback<Boolean>() {
            @Override
            public void onError(ErrorInfo error) {

                // Errors without a message are only logged, with no dialog.
                if (!TextUtils.isEmpty(error.message)) {
                    new MyAlertDialog.Builder(context).setMessage(error.message)
                            .setPositiveButton(context.getString(R.string.user_sure), null).show();
                }
                Logger13.d("/rpc/contact/checkCanApplyContact", error.getDescription());
            }

            @Override
            public void onSuccess(Boolean o) {
                // A false result is silent. The callback receives an empty string as a plain
                // go-ahead.
                if (o) {
                    contactCallback.onCallback("");
                }
            }
        });
    }

    public interface ContactCallback {
        void onCallback(String contact);
    }
}
