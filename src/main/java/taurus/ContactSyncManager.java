/*
 * Keeps the phone's local contacts in step with a cloud contact list. startContactSync reads a
 * versioned cloud setting and listens for changes to it, and parseRemoteVersion turns that value
 * into a version to request. fetchContactsSince then processes the result on a new thread: it
 * deletes offline items, inserts online ones with their avatars, and records the written numbers
 * and the version in PreferenceStore under conf_cloud_contact_version. That stored ContactSyncState
 * is shared by parseRemoteVersion, filterNewContacts and updateNumberSet, and it lets later syncs
 * skip numbers already written.
 */
package taurus;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.teleconf.sdk.idl.model.CloudContactItemModel;
import com.alibaba.android.teleconf.sdk.idl.model.CloudContactLabelModel;
import com.alibaba.android.teleconf.sdk.idl.model.CloudContactModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactSyncManager {
    private static final String TAG = ContactSyncManager.class.getSimpleName();

    /**
     * These JSON keys are shared by the cloud setting value (version, valid) and the stored
     * ContactSyncState (version, numbers).
     */
    private static final String KEY_VERSION = "version";
    private static final String KEY_VALID = "valid";
    private static final String KEY_NUMBERS = "numbers";

    private static volatile ContactSyncManager instance;
    /**
     * Created once in startContactSync and registered only while null, so repeated calls do not
     * add duplicate listeners.
     */
    private CloudSettingListener cloudSettingListener;

    /**
     * Double-checked lazy creation. Because instance is volatile, a thread that sees it non-null
     * also sees it fully constructed.
     */
    public static ContactSyncManager getInstance() {
        if (instance == null) {
            synchronized (TeleConfManager.class) {
                if (instance == null) {
                    instance = new ContactSyncManager();
                }
            }
        }
        return instance;
    }

    private ContactSyncManager() {
    }

    /**
     * Fetches the full cloud list. When offline items exist, the work runs on a new thread. Local
     * deletion is skipped when ConferenceFeatureFlags.isOfflineAutoDeleteContacts is on, but the
     * version update and a refresh with withVersion true always follow. With no offline items, or
     * on failure, only a refresh with withVersion false runs.
     */
    public void syncDeletedContacts() {
        CloudContactManager.getInstance().getCloudContacts(new ConfCallbacks.StateCallback<CloudContactModel>() {
            @Override
            public void onSuccess(final CloudContactModel model) {
                if (model != null && model.offlineItems != null && !model.offlineItems.isEmpty()) {
                    com.alibaba.doraemon.threadpool.Thread thread = ActivityUtils.createThread(TAG);
                    // If no thread could be created, nothing runs, not even the refresh.
                    if (thread != null) {
                        thread.start(new Runnable() {
                            @Override
                            public void run() {
                                if (!ConferenceFeatureFlags.isOfflineAutoDeleteContacts()) {
                                    deleteContacts(model.offlineItems);
                                }
                                updateSyncVersion(model.version.longValue());
                                refreshContactList(true);
                            }
                        });
                    }
                } else {
                    Logger3.info("tele_conf", TAG, "The deletion contacts invalid");
                    refreshContactList(false);
                }
            }

            @Override
            public void onFailure(String ariverCode, String errorHint, Throwable throwable) {
                Logger3.info("tele_conf", TAG, "Query deletion contacts fail " + ariverCode + "," + errorHint);
                refreshContactList(false);
            }

        });
    }


    /**
     * Does nothing for an empty name. The row count returned by ContactWriter is only logged,
     * never returned.
     */
    private void deleteContactByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        int rows;
        // The manufacturer string is lower-cased before the comparison, so any capitalisation of
        // it matches.
        if (Build.MANUFACTURER.toLowerCase().equals("xiaomi")) {
            List<String> currentNumbers = ContactWriter.getNumbersByName(name);

            // On Xiaomi devices the last number is kept and only the others are deleted
            if (currentNumbers != null && !currentNumbers.isEmpty()) {
                // Example: stored numbers [A, B, C] become [A, B], so A and B are deleted and C
                // stays under the name.
                int lastIndex = currentNumbers.size() - 1;
                currentNumbers.remove(lastIndex);
            }
            rows = ContactWriter.deleteNumbers(name, currentNumbers);
        } else {
            rows = ContactWriter.deleteByName(name);
        }
        Logger3.info("tele_conf", TAG, StringUtils2.join(new String[]{"Delete contact ", name, " rows: ", String
                .valueOf(rows)}));
    }

    /**
     * A contact with no labels is deleted by name as a whole. A contact with labels loses only the
     * numbers listed in each non-empty label, so other numbers saved under the same name remain.
     * Null items, empty names and empty labels are skipped.
     */
    private void deleteContacts(List<CloudContactItemModel> contacts) {
        if (contacts != null && !contacts.isEmpty()) {
            for (CloudContactItemModel contactItem : contacts) {
                if (contactItem != null && !TextUtils.isEmpty(contactItem.name)) {
                    if (contactItem.labels == null || contactItem.labels.isEmpty()) {
                        deleteContactByName(contactItem.name);
                    } else {
                        for (CloudContactLabelModel label : contactItem.labels) {
                            if (label != null && label.numbers != null && !label.numbers.isEmpty()) {
                                ContactWriter.deleteNumbers(contactItem.name, label.numbers);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts one contact entry per non-empty label, each with that label's numbers plus the
     * item's link and note, then requests the avatar once per item. Items without a name or labels
     * are skipped entirely, avatar included.
     */
    private void saveOnlineContacts(List<CloudContactItemModel> contacts) {
        if (contacts != null && !contacts.isEmpty()) {
            for (CloudContactItemModel contactItem : contacts) {
                if (contactItem != null && !TextUtils.isEmpty(contactItem.name) && contactItem.labels != null && !contactItem
                        .labels.isEmpty()) {
                    for (CloudContactLabelModel label : contactItem.labels) {
                        if (label != null && label.numbers != null && !label.numbers.isEmpty()) {
                            ContactWriter.insertContact(contactItem.name, label.label, label.numbers, null, null,
                                    contactItem.link, contactItem.note);
                        }
                    }

                    if (!TextUtils.isEmpty(contactItem.avatar)) {
                        downloadContactPhoto(contactItem.name, contactItem.avatar);
                    }
                }
            }
        }

    }

    /**
     * The avatar is fetched only for a name that ContactWriter already resolves to a positive id,
     * so this must run after the insert in saveOnlineContacts. The request runs asynchronously at
     * low priority, and any exception while building it is logged and swallowed.
     */
    private void downloadContactPhoto(String name, String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(name)) {
            final long contactId = ContactWriter.getContactId(name);
            if (contactId <= 0) {
                Logger3.info("tele_conf", TAG, "Invalid contact name");
                return;
            }

            try {
                String url = MediaIdManager.transferToHttpUrl(avatarUrl);
                if (!TextUtils.isEmpty(url)) {

                    Request request = (Request) Doraemon.getArtifact("REQUEST");
                    request.setRequestUrl(url);
                    request.setPriority(Priority.LOW);
                    request.setPerfTag(TAG);
                    request.setResponseReceiver(new ResponseReceiver() {
                        @Override
                        public void onRequestStarted(Request request) {

                        }

                        @Override
                        public void onProgressChange(Request request, long l, long l2) {
                        }

                        @Override
                        public void onRequestFinsh(Request request, Response response) {
                            if (response != null && response.isSuccess() && response.getResponseBody() != null) {
                                try {
                                    int len = (int) response.dataLength();
                                    // The body length must be 1 to 512,000 bytes (500 × 1024). A
                                    // zero, negative or larger length is dropped without saving.
                                    if (len > 0 && len < 500 * 1024) {
                                        byte[] buffer = new byte[len];
                                        int offset = 0;
                                        int count;
                                        while (offset < len && (count = response.getResponseBody().read(buffer, offset, len - offset)) > 0) {
                                            offset += count;
                                        }
                                        if (contactId > 0 && offset == len) {
                                            ContactWriter.saveAvatar(contactId, buffer);
                                        }
                                    }

                                } catch (IOException e) {
                                    Logger6.error(TAG, e);
                                    Logger3.info("tele_conf", TAG, "Write photo exp");
                                }

                            }
                        }
                    });
                    Logger3.info("tele_conf", TAG, "Start download contact photo");

                    request.start();
                }
            } catch (Exception e) {
                Logger6.error(TAG, e);
            }
        }
    }

    /**
     * With withVersion true, ConfAutoAnswer's saved-contact flags are cleared before it syncs
     * contacts from settings; with false, it only syncs.
     */
    private void refreshContactList(boolean withVersion) {
        if (withVersion) {
            ConfAutoAnswer.getInstance().clearSaveContactFlags();
        }
        ConfAutoAnswer.getInstance().syncContactsFromSettings();
    }

    /**
     * Stores the model version as lastSyncTime and marks needsSync true through
     * CloudContactManager, with no callback for the result.
     */
    private void updateSyncVersion(long version) {
        SyncState state = new SyncState();
        state.lastSyncTime = version;
        state.needsSync = true;
        CloudContactManager.getInstance().updateContact(state, null);
    }

    /**
     * Returns early when contact updates are limited and writing numbers to local contacts is not
     * allowed, or when the cloud setting service is unavailable. Otherwise the one-off read and
     * the change listener both feed the same parseRemoteVersion then fetchContactsSince path, so
     * later changes can trigger further fetches.
     */
    public void startContactSync() {
        if (ConferenceFeatureFlags.isUpdatePhoneContactsLimited() && !ContactUtils.enableWritePhoneNumberToLocalContact2()) {
            return;
        }

        CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);
        if (cloudSettingService == null) {
            return;
        }

        // The callback's result is cast to String. onProgress forwards to an empty handler, and
        // failures are logged without a retry.
        cloudSettingService.getString("dt_cloud_contact", "user_contact_info", new Callback() {
            @Override
            public void onProgress(Object data, int progress) {
                onProgressUpdate((String) data, progress);
            }

            @Override
            public void onSuccess(Object result) {
                applyVersion((String) result);
            }

            public void applyVersion(String value) {
                if (!TextUtils.isEmpty(value)) {
                    long version = parseRemoteVersion(value);
                    // A negative result means there is nothing to fetch; zero is a valid starting
                    // point for a full fetch.
                    if (version >= 0) {
                        fetchContactsSince(version);
                    }
                }
            }

            @Override
            public void onException(String code, String msg) {
                Logger3.info("tele_conf", TAG, StringUtils2.join(new String[]{"Get contact version ", code, ",", msg}));
            }

            public void onProgressUpdate(String value, int progress) {
            }
        });

        if (cloudSettingListener == null) {
            cloudSettingListener = new CloudSettingListener() {
                @Override
                public void onCloudSettingsChanged(List<CloudSetting> list) {
                    if (list != null && !list.isEmpty()) {
                        for (CloudSetting cloudSetting : list) {
                            // Only the first entry with a non-empty value for this module and key
                            // is handled; break ends the loop whether or not a fetch began.
                            if (cloudSetting != null && !TextUtils.isEmpty(cloudSetting.getValue()) && "dt_cloud_contact".equals(cloudSetting.getModuleName()) && "user_contact_info".equals(cloudSetting.getKey())) {
                                long version = parseRemoteVersion(cloudSetting.getValue());
                                if (version >= 0) {
                                    fetchContactsSince(version);
                                }
                                break;
                            }
                        }

                    }
                }
            };
            cloudSettingService.addCloudSettingListener(cloudSettingListener);
        }

    }

    /**
     * Returns the version to request, or -1 for no fetch. The feature flag must be on and the
     * cloud value must say valid. With no stored state, or a stored version of 0, it returns 0,
     * which means a fetch from the start whatever the remote version is. With a stored version, it
     * returns the remote version only when that is newer: stored 100 and remote 150 give 150,
     * while remote 100 or 90 give -1. Malformed JSON also gives -1.
     */
    private long parseRemoteVersion(String value) {
        boolean valid = ConferenceFeatureFlags.isConfCloudContact();
        if (valid && !TextUtils.isEmpty(value)) {
            try {
                JSONObject object = new JSONObject(value);
                // valid is reused here: it first held the feature flag and now holds the JSON's
                // valid field, which optBoolean reads as false when absent.
                valid = object.optBoolean(KEY_VALID);
                long remoteVersion = object.optLong(KEY_VERSION);
                if (!valid) {
                    Logger3.info("tele_conf", TAG, "The update is invalid");
                    return -1;
                }

                long version = 0L;
                Object storedState = PreferenceStore.get("conf_cloud_contact_version");
                ContactSyncState state;
                if (storedState != null) {
                    state = new ContactSyncState(storedState.toString());
                    version = state.version;
                }

                if (version == 0L) {
                    return version;
                }

                if (version > 0L && remoteVersion > version) {
                    return remoteVersion;
                }
            } catch (JSONException e) {
                Logger6.error(TAG, e);
            } catch (NumberFormatException e) {
                Logger6.error(TAG, e);
            }

            return -1;
        } else {
            Logger3.info("tele_conf", TAG, StringUtils2.join(new String[]{"Cloud contact invalid ", String.valueOf(valid)}));
            return -1;
        }
    }

    /**
     * Keeps the stored number set in step with what was written locally, after first collecting
     * the numbers of every non-empty label. With append true, it creates state if needed, sets the
     * version and adds the numbers. With append false, it updates only an existing state, setting
     * the version and removing the numbers. Example: stored {A, B} at version 5, with B removed at
     * version 7, becomes {A} at 7.
     */
    private void updateNumberSet(long lastSyncTime, boolean append, List<CloudContactItemModel> contacts) {
        if (contacts != null && !contacts.isEmpty()) {
            List<String> diffNumbers = new ArrayList<>();

            for (CloudContactItemModel cloudContactItem : contacts) {
                if (cloudContactItem != null && cloudContactItem.labels != null && !cloudContactItem.labels.isEmpty()) {
                    for (CloudContactLabelModel labelModel : cloudContactItem.labels) {
                        if (labelModel != null && labelModel.numbers != null && !labelModel.numbers.isEmpty()) {
                            diffNumbers.addAll(labelModel.numbers);
                        }
                    }
                }
            }
            Object storedState = PreferenceStore.get("conf_cloud_contact_version");
            ContactSyncState state = null;
            if (storedState != null) {
                state = new ContactSyncState(storedState.toString());
            }

            if (append) {

                if (state == null) {
                    state = new ContactSyncState();
                }
                state.version = lastSyncTime;
                if (state.numbers == null) {
                    state.numbers = new HashSet<>();
                }

                state.numbers.addAll(diffNumbers);

            } else {

                if (state != null) {
                    state.version = lastSyncTime;
                    // removeAll is skipped for an empty stored set or an empty removal list, but
                    // the version still moves forward and is saved.
                    if (state.numbers != null && !state.numbers.isEmpty() && !diffNumbers.isEmpty()) {
                        state.numbers.removeAll(diffNumbers);
                    }
                }

            }

            if (state != null) {
                PreferenceStore.put("conf_cloud_contact_version", state.toJson());
            }
        }
    }

    // Drops numbers already written locally; returns null when nothing is left to save
    private List<CloudContactItemModel> filterNewContacts(List<CloudContactItemModel> contacts) {
        // Filtering edits the passed lists in place: contacts, labels and numbers are removed from
        // the caller's objects, and the result is a new ArrayList holding what survives. With no
        // stored state, or a stored state with no numbers, nothing is filtered and every contact
        // is returned, including null or label-less items.
        List<CloudContactItemModel> providedContacts = null;
        if (contacts != null && !contacts.isEmpty()) {
            boolean hasNewContacts = false;
            Object storedState = PreferenceStore.get("conf_cloud_contact_version");
            if (storedState == null) {
                hasNewContacts = true;
            } else {
                ContactSyncState state = new ContactSyncState(storedState.toString());
                if (state.numbers != null && !state.numbers.isEmpty()) {

                    Iterator<CloudContactItemModel> contactIterator = contacts.iterator();
                    while (contactIterator.hasNext()) {
                        CloudContactItemModel contact = contactIterator.next();
                        if (contact == null || contact.labels == null || contact.labels.isEmpty()) {
                            contactIterator.remove();
                            continue;
                        }

                        Iterator<CloudContactLabelModel> labelIterator = contact.labels.iterator();
                        while (labelIterator.hasNext()) {
                            CloudContactLabelModel label = labelIterator.next();
                            if (label == null || label.numbers == null || label.numbers.isEmpty()) {
                                labelIterator.remove();
                                continue;
                            }

                            Iterator<String> numberIterator = label.numbers.iterator();
                            while (numberIterator.hasNext()) {
                                String number = numberIterator.next();
                                // Empty numbers and numbers already in the stored set are dropped.
                                // A label left empty is then removed, and a contact left with no
                                // labels is removed too. Example: label x with [A, B] and stored
                                // {A} leaves x with [B].
                                if (TextUtils.isEmpty(number) || (!TextUtils.isEmpty(number) && state.numbers.contains(number))) {
                                    numberIterator.remove();
                                }
                            }

                            if (label.numbers.isEmpty()) {
                                labelIterator.remove();
                            }
                        }

                        if (contact.labels.isEmpty()) {
                            contactIterator.remove();
                        }
                    }

                    if (!contacts.isEmpty()) {
                        hasNewContacts = true;
                    }
                } else {
                    hasNewContacts = true;
                }
            }

            if (hasNewContacts) {
                providedContacts = new ArrayList<>();
                providedContacts.addAll(contacts);
            }
        }
        return providedContacts;
    }

    /**
     * Queries CloudContactManager for the given version; a null result, or one whose version is
     * below the request, is logged and ignored. On a new thread, offline items are deleted and
     * their numbers removed from the stored set before online items are filtered, saved and added.
     * As a result, a number that is both removed and re-added in one result ends up stored.
     * Failures are only logged.
     */
    private void fetchContactsSince(final long version) {
        CloudContactManager.getInstance().getCloudContact(version, new ConfCallbacks.StateCallback<CloudContactModel>() {
            @Override
            public void onSuccess(final CloudContactModel model) {
                if (model == null || model.version < version) {
                    Logger3.info("tele_conf", TAG, "Invalid result model " + (model == null ? null : model.version));
                    return;
                }
                com.alibaba.doraemon.threadpool.Thread thread = ActivityUtils.createThread(TAG);
                if (thread == null) {
                    Logger3.info("tele_conf", TAG, "Create thread fail");
                    return;
                }
                thread.start(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (ContactSyncManager.this) {
                            if (model.offlineItems != null && !model.offlineItems.isEmpty()) {
                                deleteContacts(model.offlineItems);
                                updateNumberSet(model.version.longValue(), false, model.offlineItems);
                            }

                            if (model.onlineItems != null && !model.onlineItems.isEmpty()) {
                                List<CloudContactItemModel> contacts = filterNewContacts(model.onlineItems);
                                if (contacts != null && !contacts.isEmpty()) {
                                    saveOnlineContacts(contacts);
                                    updateNumberSet(model.version.longValue(), true, contacts);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(String ariverCode, String errorHint, Throwable throwable) {
                Logger3.info("tele_conf", TAG, StringUtils2.join(new String[]{"Query contact fail ", ariverCode, ",", errorHint}));
            }
        });
    }

    /**
     * Stored form of sync progress: the last synced version plus the set of numbers already
     * written locally, kept as JSON with the numbers joined by commas. A null numbers set means
     * none are stored.
     */
    static class ContactSyncState {
        public long version = 0L;
        public Set<String> numbers;

        public ContactSyncState() {
        }

        /**
         * Empty or unparsable input leaves version at 0 and numbers null, which parseRemoteVersion
         * treats as needing a full fetch.
         */
        public ContactSyncState(String value) {
            if (!TextUtils.isEmpty(value)) {

                try {
                    JSONObject object = new JSONObject(value);
                    this.version = object.optLong(ContactSyncManager.KEY_VERSION);
                    String numberSet = object.optString(ContactSyncManager.KEY_NUMBERS);
                    if (!TextUtils.isEmpty(numberSet)) {
                        this.numbers = new HashSet<>();
                        String[] items = numberSet.split(",");
                        for (int i = 0; i < items.length; ++i) {
                            this.numbers.add(items[i]);
                        }
                    }
                } catch (JSONException e) {
                    Logger6.error(ContactSyncManager.TAG, e);
                    this.version = 0L;
                }

            }
        }

        /**
         * Always writes the version; the numbers key is written only when the set has entries.
         * JSON errors are logged, other exceptions are ignored, and whatever was put before a
         * failure is returned. Example: version 7 with {A, B} gives version 7 and numbers "A,B",
         * in set iteration order.
         */
        public String toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put(ContactSyncManager.KEY_VERSION, this.version);
                if (this.numbers != null && !this.numbers.isEmpty()) {
                    int index = 0;
                    DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                    for (String number : this.numbers) {
                        if (TextUtils.isEmpty(number)) {
                            continue;
                        }
                        builder.append(number);

                        ++index;
                        if (index < this.numbers.size()) {
                            builder.append(",");
                        }
                    }

                    object.put(ContactSyncManager.KEY_NUMBERS, builder.toString());
                }
            } catch (JSONException e) {
                Logger6.error(ContactSyncManager.TAG, e);
            } catch (Exception ignore) {
            }

            return object.toString();
        }
    }
}
