/*
 * Implements the phone-contact plugin by checking arguments, passing every contact read and write
 * to ContactWriter, and logging each outcome under the tele_conf tag. On application create it
 * starts listening to cloud settings and starts contact syncing, but only when writing to local
 * contacts is enabled. The add methods differ only in how a photo is attached after
 * ContactWriter.addContact returns a raw id, which counts as success only when it is above 0. The
 * two navigation methods write nothing themselves; they fill a system insert-or-edit intent and
 * leave the user to confirm in the contacts app.
 */
package com.alibaba.android.teleconf.impls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.telebase.TelPhoneContactInterface;
import com.alibaba.dingtalk.telebase.models.TelLocalContactObject;

import java.util.List;

import taurus.CollectionUtils2;
import taurus.DDStringUtil;
import taurus.Logger;
import taurus.ContactUtils;
import taurus.ConfAutoAnswer;
import taurus.ContactSyncManager;
import taurus.ConferenceFeatureFlags;
import taurus.ContactWriter;
import taurus.MediaPayload;
import taurus.UploadRequest;

@RegisterPlugin("module_telephoneContact_impl")
public class TelPhoneContactInterfaceImpl extends TelPhoneContactInterface {

    private static final String TAG = TelPhoneContactInterfaceImpl.class.getSimpleName();

    /**
     * Nothing is set up here; all the work starts in onApplicationCreate.
     */
    @Override
    public void init(Application application) {
    }

    @Override
    public void onApplicationCreate() {
        super.onApplicationCreate();

        Logger.log("tele_conf", TAG, "TelPhoneContactInterfaceImpl onApplicationCreate");
        // Everything below is skipped when writing numbers to local contacts is disabled, so no
        // sync of any kind starts.
        if (ContactUtils.enableWritePhoneNumberToLocalContact2()) {
            Logger.log("tele_conf", TAG, "update tele contacts");
            ConfAutoAnswer.getInstance().listenCloudSettingsChanges();
            // 拉取联系人删除列表处理手机通讯录
            if (ConferenceFeatureFlags.isQueryContactDeletionsOffline()) {
                Logger.log("tele_conf", TAG, "offline queryContactDeletions");
            } else {
                ContactSyncManager.getInstance().syncDeletedContacts();
            }
            ContactSyncManager.getInstance().startContactSync();
        }
    }

    @Override
    public void updatePhoneContactsName(String fromName, String toName) {
        // Both names must be non-empty, otherwise nothing is updated or logged; the result code is
        // logged but not returned.
        if (!TextUtils.isEmpty(fromName) && !TextUtils.isEmpty(toName)) {
            int res = ContactWriter.updateContactName(fromName, toName);
            String msg = DDStringUtil.concat("Contact name update ", fromName, "-->", toName, ", res ", String.valueOf(res));
            // add log
            Logger.log("tele_conf", TAG, msg);
        }
    }

    @Override
    public void removeNumbersFromContacts(String name, List<String> phoneNumbers) {
        // Requires a name and at least one number; the result of removeNumbers is only logged.
        if (!TextUtils.isEmpty(name) && phoneNumbers != null && !phoneNumbers.isEmpty()) {
            int removeRes = ContactWriter.removeNumbers(name, phoneNumbers);
            String msg = DDStringUtil.concat("Remove numbers (", String.valueOf(phoneNumbers.size()), ") from ", name, ", res ", String.valueOf(removeRes));
            // add log
            Logger.log("tele_conf", TAG, msg);
        }
    }

    @Override
    public boolean isPhoneContactExist(String contactId) {
        // An empty id is reported as not existing, without querying the contacts.
        if (TextUtils.isEmpty(contactId)) {
            return false;
        }
        boolean contactExist = ContactWriter.contactExists(contactId);
        String msg = DDStringUtil.concat("Contact ", contactId, " exist: ", String.valueOf(contactExist));

        // add log
        Logger.log("tele_conf", TAG, msg);
        return contactExist;
    }

    @Override
    public void deletePhoneContact(String contactId) {
        // Empty ids are ignored without any log entry.
        if (TextUtils.isEmpty(contactId)) {
            return;
        }

        int delete = ContactWriter.deleteContact(contactId);
        String msg = DDStringUtil.concat("Delete contact ", contactId, ", res ", String.valueOf(delete));
        // add log
        Logger.log("tele_conf", TAG, msg);
    }

    @Override
    public boolean addPhoneContactNumbers(
            String contactId,
            String displayName,
            List<String> tags,
            String corpId,
            String source,
            String remark) {
        // Requires an id and at least one number. No owner id is passed, and success means the
        // returned raw id is above 0.
        if (!TextUtils.isEmpty(contactId) && tags != null && !tags.isEmpty()) {
            String info = DDStringUtil.concat("Add contact ", contactId, " with numbers: ", String.valueOf(tags.size()));
            // add log
            Logger.log("tele_conf", TAG, info);
            // return the contact raw id
            long rawId = ContactWriter.addContact(contactId, displayName, tags, null, corpId, source, remark);
            return rawId > 0;
        }
        return false;
    }

    @Override
    public boolean addPhoneContactNumbers(
            String contactId,
            byte[] photoBytes,
            String displayName,
            List<String> tags,
            String corpId,
            String source,
            String remark) {
        if (!TextUtils.isEmpty(contactId) && tags != null && !tags.isEmpty()) {
            String info = DDStringUtil.concat("Add contact ", contactId, " with numbers: ", String.valueOf(tags.size()));
            // add log
            Logger.log("tele_conf", TAG, info);
            // return the contact raw id
            long rawId = ContactWriter.addContact(contactId, displayName, tags, null, corpId, source, remark);
            // add photo into contact
            if (rawId > 0) {
                if (photoBytes != null && photoBytes.length > 0) {
                    ContactWriter.setPhotoBytes(rawId, photoBytes);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean addPhoneContactNumbers(
            String contactId,
            int res,
            String displayName,
            List<String> tags,
            String corpId,
            String source,
            String remark) {
        if (!TextUtils.isEmpty(contactId) && tags != null && !tags.isEmpty()) {
            String info = DDStringUtil.concat("Add contact ", contactId, " with numbers: ", String.valueOf(tags.size()));
            // add log
            Logger.log("tele_conf", TAG, info);
            // return the contact raw id
            long rawId = ContactWriter.addContact(contactId, displayName, tags, null, corpId, source, remark);
            // The resource id is applied whenever the contact is added, and true is returned
            // whatever setPhotoResource reports.
            if (rawId > 0) {
                // add resource into contact
                ContactWriter.setPhotoResource(rawId, res);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean addPhoneContactNumbers(UploadRequest request) {
        // fileId serves as the contact id and tags as its numbers; unlike the other overloads,
        // this one passes ownerId through.
        if (request != null && !TextUtils.isEmpty(request.fileId) && request.tags != null && !request.tags.isEmpty()) {
            String info = DDStringUtil.concat("Add contact ", request.fileId, " with numbers: ", String.valueOf(request.tags.size()));
            // add log
            Logger.log("tele_conf", TAG, info);

            long rawId = ContactWriter.addContact(request.fileId, request.name, request.tags, request.ownerId, request.corpId, request.source, request.remark);

            if (rawId > 0) {
                // Photo bytes take precedence over the resource in fileType. A fileType of 0 means
                // no photo, and the contact still counts as added.
                if (request.data != null && request.data.length > 0) {
                    ContactWriter.setPhotoBytes(rawId, request.data);
                } else if (request.fileType != 0) {
                    ContactWriter.setPhotoResource(rawId, request.fileType);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public long getRawContactIdByName(String name) {
        // Returns 0 for an empty name, without logging or querying.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        String method = "Get raw contact id of ";
        String info = DDStringUtil.concat(method, name);
        // add log
        Logger.log("tele_conf", TAG, info);
        return ContactWriter.getRawContactId(name);
    }

    @Override
    public List<String> getContactPhoneNumbers(String contactId) {
        // An empty id gives null rather than an empty list, and the count is logged only when
        // ContactWriter returns a list.
        if (TextUtils.isEmpty(contactId)) {
            return null;
        }
        List<String> phones = ContactWriter.getPhoneNumbers(contactId);
        if (phones != null) {
            String msg = DDStringUtil.concat("Get phone numbers( ", String.valueOf(phones.size()), ") of ", contactId);
            // add log
            Logger.log("tele_conf", TAG, msg);
        }
        return phones;
    }

    @Override
    public List<String> getContactNameByNumber(String number) {
        // Follows the same rules as getContactPhoneNumbers: null for an empty number, and a log
        // entry only for a non-null result.
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        List<String> contactNames = ContactWriter.getContactNamesByNumber(number);
        if (contactNames != null) {
            String msg = DDStringUtil.concat("Get contacts ( ", String.valueOf(contactNames.size()), ") by ", number);
            // add log
            Logger.log("tele_conf", TAG, msg);
        }

        return contactNames;
    }

    @Override
    public boolean addContactPhoto(long rawId, byte[] data) {
        // Raw id 0 is accepted here, while the add methods need an id above 0; null or empty data
        // returns false.
        if (rawId >= 0) {
            if (data != null && data.length > 0) {
                // add image data
                String msg = DDStringUtil.concat("Add photo data into raw id ", String.valueOf(rawId));
                // add log
                Logger.log("tele_conf", TAG, msg);
                return ContactWriter.setPhotoBytes(rawId, data);
            }
        }
        return false;
    }

    @Override
    public boolean addContactPhoto(long rawId, int res) {
        // Any non-negative raw id is passed to setPhotoResource and its result is returned; the
        // resource id itself is not checked.
        if (rawId < 0) {
            return false;
        }
        // add image data
        String msg = DDStringUtil.concat("Add photo into raw id ", String.valueOf(rawId));
        // add log
        Logger.log("tele_conf", TAG, msg);
        return ContactWriter.setPhotoResource(rawId, res);
    }

    @Override
    public void nav2SystemAddingContact(Context context, TelLocalContactObject data) {
        // Needs a context plus a name or phone number; with neither field there is nothing to
        // prefill, so no screen opens.
        if (context == null || data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.mUserName) && TextUtils.isEmpty(data.mPhoneNumber)) {
            return;
        }
        // ACTION_INSERT_OR_EDIT with the contact item type lets the system contacts app offer to
        // create a new contact or add these fields to an existing one.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

        if (!TextUtils.isEmpty(data.mUserName)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, data.mUserName);
        }
        if (!TextUtils.isEmpty(data.mPhoneNumber)) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, data.mPhoneNumber);
            // mobile
            intent.putExtra(
                    ContactsContract.Intents.Insert.PHONE_TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        }
        if (!TextUtils.isEmpty(data.mCompany)) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, data.mCompany);
        }
        if (!TextUtils.isEmpty(data.mEmail)) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, data.mEmail);
            // work
            intent.putExtra(
                    ContactsContract.Intents.Insert.EMAIL_TYPE,
                    ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void nav2SystemAddContact(Context context, MediaPayload mediaPayload) {
        // Requires a context, a mediaId to use as the contact name, and at least one tag to use as
        // a phone number.
        if (context == null
                || mediaPayload == null
                || TextUtils.isEmpty(mediaPayload.mediaId)
                || CollectionUtils2.isEmpty(mediaPayload.tags)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, mediaPayload.mediaId);
        // index counts only non-empty numbers, so blanks use up no slot. For tags of empty, a, b,
        // c, d, the primary slot gets a, secondary b and tertiary c, and the loop breaks before d.
        int index = 0;
        // at most three numbers fit into the insert intent
        for (String phoneNumber : mediaPayload.tags) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (index == 0) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
                    intent.putExtra(
                            ContactsContract.Intents.Insert.PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                } else if (index == 1) {
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, phoneNumber);
                    intent.putExtra(
                            ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                } else if (index == 2) {
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, phoneNumber);
                    intent.putExtra(
                            ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    break;
                }
                index++;
            }
        }
        // The remaining payload fields map to contact fields, each only when non-empty: url as
        // work email, localPath as company, mimeType as job title and createdAt as notes.
        if (!TextUtils.isEmpty(mediaPayload.url)) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mediaPayload.url);
            // work
            intent.putExtra(
                    ContactsContract.Intents.Insert.EMAIL_TYPE,
                    ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        }
        if (!TextUtils.isEmpty(mediaPayload.localPath)) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, mediaPayload.localPath);
        }

        if (!TextUtils.isEmpty(mediaPayload.mimeType)) {
            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, mediaPayload.mimeType);
        }

        if (!TextUtils.isEmpty(mediaPayload.createdAt)) {
            intent.putExtra(ContactsContract.Intents.Insert.NOTES, mediaPayload.createdAt);
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
