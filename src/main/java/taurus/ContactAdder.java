/*
 * Writes a ContactModel into the phone's address book as one new raw contact (name, each phone
 * number, and photo, email, remark and address when given) and reports true, or the error as a
 * WifiErrorEnum code: no contacts permission, or a failed write.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.common.device.contact.ContactModel;
import com.alibaba.android.dingtalk.common.device.network.wifi.WifiErrorEnum;

import java.util.ArrayList;

public class ContactAdder {

    public void addContact(Activity activity, ContactModel contact, WifiResultCallback<Boolean> callback) {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            fail(callback, WifiErrorEnum.ERROR_USER_REJECT_AUTHORIZATION);
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        addData(ops, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getName());
        if (contact.getPhoneNumbers() != null) {
            for (String number : contact.getPhoneNumbers()) {
                if (!TextUtils.isEmpty(number)) {
                    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                            .withValue(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(CommonDataKinds.Phone.NUMBER, number)
                            .withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE)
                            .build());
                }
            }
        }
        addData(ops, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, contact.getEmail());
        addData(ops, CommonDataKinds.Note.CONTENT_ITEM_TYPE, CommonDataKinds.Note.NOTE, contact.getRemark());
        addData(ops, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, contact.getAddress());
        if (contact.getPhotoData() != null && contact.getPhotoData().length > 0) {
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Photo.PHOTO, contact.getPhotoData())
                    .build());
        }
        try {
            activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            if (callback != null) {
                callback.onException(String.valueOf(WifiErrorEnum.ERROR_OTHER.getErrorCode()), e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    private static void addData(ArrayList<ContentProviderOperation> ops, String mimeType, String column, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType)
                .withValue(column, value)
                .build());
    }

    private static void fail(WifiResultCallback<Boolean> callback, WifiErrorEnum error) {
        if (callback != null) {
            callback.onException(String.valueOf(error.getErrorCode()), error.getErrorReason());
        }
    }
}
