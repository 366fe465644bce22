/*
 * Phone-call side of the conference module: keeps the numbers the conference service calls from
 * (the org's business numbers and each created conference's numbers), so that a ringing call from
 * one of them is known as a conference call; holds the caller card pushed for the next ringing call;
 * shows the caller cards as floating views; and starts or stops ListenPhoneService, which watches
 * the phone state.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.sdk.objects.UserMobileObject;

import com.alibaba.android.teleconf.sdk.idl.model.CallNumInfo;
import com.alibaba.android.teleconf.service.ListenPhoneService;
import com.alibaba.android.teleconf.widget.ConfPhoneCallingFloatView;
import com.alibaba.android.teleconf.widget.ContactFloatView;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ConfAutoAnswer {

    private static final String TAG = "ConfAutoAnswer";
    private static final ConfAutoAnswer INSTANCE = new ConfAutoAnswer();
    private static final String PREF_SCREEN_NOTIFICATION = "tele_conf_screen_notification";

    /** Receives the number found for a user (null when none is known). */
    public interface MobileCallback {
        void onResult(UserMobileObject mobile);
    }

    /** Receives the entries read from the phone's call log. */
    public interface CallLogCallback {
        void onCallLogLoaded(List<CallLogObject> callLogObjects);
    }

    /** Told when an asynchronous change is done. */
    public interface Completion {
        void onDone();
    }

    /** Numbers handed out for users in this session, by uid. */
    private final Map<Long, UserMobileObject> mobileCache = new ConcurrentHashMap<>();

    /** Conference numbers, without country code: the org's business numbers. */
    private final Set<String> settingNumbers = new HashSet<>();
    /** Numbers of the conferences created in this session. */
    private final Set<String> confNumbers = new HashSet<>();
    /** The business numbers of the settings by the contact name they are saved under in the phone. */
    private final Map<String, List<String>> settingContacts = new HashMap<>();
    /** Numbers already written to the phone's contacts. */
    private final Set<String> savedContactNumbers = new HashSet<>();

    private String pendingNumber;
    private CallInfo cardInfo;
    private boolean cardWaitsForRing;
    private String numExp;
    private String calleeMobile;
    private boolean bizCallback;
    private Integer bizCallbackNum;
    private String pickUpConfig;
    private String pickUpStatus;
    private List<String> localContactFilter = Collections.emptyList();
    private CloudSettingListener cloudSettingListener;

    public static ConfAutoAnswer getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return AppContextHolder.getInstance().getApplicationContext();
    }

    private static String normalize(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        String stripped = PhoneNumberFormatter.stripCountryCode(number.replaceAll("[\\s-]", ""));
        return TextUtils.isEmpty(stripped) ? null : stripped;
    }

    /**
     * Adds the numbers of a CallNumInfo: fromSettings true for the org's business numbers,
     * false for the numbers of a conference just created.
     */
    public synchronized void updateContactNumbers(boolean fromSettings, CallNumInfo info) {
        if (info == null || info.numList == null) {
            return;
        }
        Set<String> target = fromSettings ? settingNumbers : confNumbers;
        if (fromSettings && !TextUtils.isEmpty(info.contactName)) {
            settingContacts.put(info.contactName, new ArrayList<>(info.numList));
        }
        for (String number : info.numList) {
            String n = normalize(number);
            if (n != null) {
                target.add(n);
            }
        }
    }

    /** The same, with the CallNumInfo as the JSON text a reply carries. */
    public void updateContactNumbers(boolean fromSettings, String callNumInfoJson) {
        if (TextUtils.isEmpty(callNumInfoJson)) {
            return;
        }
        try {
            updateContactNumbers(fromSettings, new Gson().fromJson(callNumInfoJson, CallNumInfo.class));
        } catch (JsonParseException e) {
            Logger6.log(TAG, e);
        }
    }

    /** Forgets which business numbers were written to the phone's contacts, so the next sync writes them again. */
    public synchronized void clearSaveContactFlags() {
        savedContactNumbers.clear();
    }

    /**
     * Writes the business numbers of the settings to the phone's contacts under their contact name,
     * each number once; numbers the phone already holds under that name are only marked as saved.
     */
    public void syncContactsFromSettings() {
        Map<String, List<String>> contacts;
        synchronized (this) {
            contacts = new HashMap<>(settingContacts);
        }
        for (Map.Entry<String, List<String>> entry : contacts.entrySet()) {
            List<String> present = ContactWriter.getNumbersByName(entry.getKey());
            List<String> missing = new ArrayList<>();
            for (String number : entry.getValue()) {
                if (TextUtils.isEmpty(number) || isSaved(number)) {
                    continue;
                }
                if (present != null && present.contains(number)) {
                    markSaved(number);
                } else {
                    missing.add(number);
                }
            }
            if (!missing.isEmpty() && ContactWriter.insertContact(entry.getKey(), null, missing, null, null, null, null) > 0) {
                for (String number : missing) {
                    markSaved(number);
                }
            }
        }
    }

    private synchronized boolean isSaved(String number) {
        return savedContactNumbers.contains(number);
    }

    private synchronized void markSaved(String number) {
        savedContactNumbers.add(number);
    }

    /** Whether the number is one the conference service calls from. */
    public synchronized boolean isContactNumber(String number) {
        String n = normalize(number);
        return n != null && (settingNumbers.contains(n) || confNumbers.contains(n));
    }

    /** The number of the call now ringing or in progress; null when none. */
    public synchronized void setPendingNumber(String number) {
        pendingNumber = number;
    }

    /** Keeps a pushed caller card for the next ringing call (waitForRing), or drops it. */
    public synchronized void setCardInfo(CallInfo info, boolean waitForRing) {
        cardInfo = waitForRing ? info : null;
        cardWaitsForRing = waitForRing && info != null;
    }

    public synchronized CallInfo getCardInfo() {
        return cardWaitsForRing ? cardInfo : null;
    }

    /** The expression an incoming conference number must match; null for the default one. */
    public synchronized String getNumExp() {
        return numExp;
    }

    public void showContactCard(CallInfo info) {
        if (info == null) {
            return;
        }
        Context context = context();
        ContactFloatView view = new ContactFloatView(context);
        view.bindData(context, info);
        view.show();
    }

    public void showPhoneCallingCard(String number) {
        Context context = context();
        ConfPhoneCallingFloatView view = new ConfPhoneCallingFloatView(context);
        view.bindData(context, number);
        view.show();
    }

    public void startListenPhoneService() {
        Context context = context();
        try {
            context.startService(new Intent(context, ListenPhoneService.class));
        } catch (IllegalStateException e) {
            // Not allowed from the background: the service starts with the next foreground start.
            Logger6.log(TAG, e);
        }
    }

    public void stopListenPhoneService() {
        Context context = context();
        context.stopService(new Intent(context, ListenPhoneService.class));
    }

    private static UserMobileObject mobileOf(long uid, String stateCode, String mobile) {
        UserMobileObject object = new UserMobileObject();
        object.uid = uid;
        object.stateCode = stateCode;
        object.mobile = mobile;
        object.updateTime = System.currentTimeMillis();
        return object;
    }

    private static void post(Runnable runnable) {
        MainThreadHandler3.getHandler().post(runnable);
    }

    /** Keeps the user's number for this session. */
    public void cacheUserMobile(long uid, String stateCode, String mobile) {
        if (uid > 0 && !TextUtils.isEmpty(mobile)) {
            mobileCache.put(uid, mobileOf(uid, stateCode, mobile));
        }
    }

    /** Keeps the user's number for this session and stores it in the number table. */
    public void saveUserMobileAsync(final long uid, final String stateCode, final String mobile) {
        if (uid <= 0 || TextUtils.isEmpty(mobile)) {
            return;
        }
        cacheUserMobile(uid, stateCode, mobile);
        ActivityUtils.newThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                UserMobileDataSource.getInstance().insertAll(Collections.singletonList(mobileOf(uid, stateCode, mobile)));
            }
        });
    }

    /** Forgets the numbers of the given users (they may not be called), then tells completion. */
    public void clearUserMobileAsync(final List<Long> uids, final Completion completion) {
        if (uids != null) {
            for (Long uid : uids) {
                if (uid != null) {
                    mobileCache.remove(uid);
                }
            }
        }
        ActivityUtils.newThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                if (uids != null && !uids.isEmpty()) {
                    UserMobileDataSource.getInstance().deleteByUids(uids);
                }
                if (completion != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            completion.onDone();
                        }
                    });
                }
            }
        });
    }

    /**
     * Finds the number to call the user on: the number kept for the user, else the number stored
     * in the table, else the given number if it is a local contact's or the user's local contact
     * number, else the given number itself. The answer arrives on the main thread.
     */
    public void getUserMobile(final UserIdentityObject user, final String stateCode, final String mobile,
                              final boolean save, final MobileCallback callback) {
        final long uid = user != null ? user.uid : 0;
        ActivityUtils.newThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                UserMobileObject found = uid > 0 ? mobileCache.get(uid) : null;
                if (found == null) {
                    found = MobileNumberResolver.loadMobileFromCache(uid);
                }
                if (found == null || TextUtils.isEmpty(found.mobile)) {
                    found = MobileNumberResolver.resolveMobile(uid, mobile);
                }
                if ((found == null || TextUtils.isEmpty(found.mobile)) && !TextUtils.isEmpty(mobile)) {
                    found = mobileOf(uid, stateCode, mobile);
                }
                if (found != null && TextUtils.isEmpty(found.mobile)) {
                    found = null;
                }
                if (found != null && save) {
                    saveUserMobileAsync(uid, found.stateCode, found.mobile);
                }
                final UserMobileObject result = found;
                if (callback != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }
        });
    }

    /** Like getUserMobile, but a number given by the caller comes first. */
    public void fetchUserMobile(final UserIdentityObject user, final String stateCode, final String mobile,
                                final boolean save, final MobileCallback callback) {
        if (!TextUtils.isEmpty(mobile)) {
            final long uid = user != null ? user.uid : 0;
            if (save) {
                saveUserMobileAsync(uid, stateCode, mobile);
            }
            final UserMobileObject result = mobileOf(uid, stateCode, mobile);
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
            return;
        }
        getUserMobile(user, stateCode, null, save, callback);
    }

    /** Whether a number to call the user on is known. */
    public void checkUserHasPhoneNumber(UserIdentityObject user, final DataCallback<Boolean> callback) {
        getUserMobile(user, null, null, false, new MobileCallback() {
            @Override
            public void onResult(UserMobileObject mobile) {
                if (callback != null) {
                    callback.onDataReceived(mobile != null);
                }
            }
        });
    }

    /** Reads the newest maxCount entries of the phone's call log (needs READ_CALL_LOG). */
    public void readCallLog(final int maxCount, final CallLogCallback callback) {
        ActivityUtils.newThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                final List<CallLogObject> logs = new ArrayList<>();
                String[] columns = {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                        CallLog.Calls.DATE, CallLog.Calls.DURATION};
                try (Cursor cursor = context().getContentResolver().query(CallLog.Calls.CONTENT_URI, columns,
                        null, null, CallLog.Calls.DEFAULT_SORT_ORDER)) {
                    while (cursor != null && cursor.moveToNext() && logs.size() < maxCount) {
                        logs.add(new CallLogObject(cursor.getString(0), cursor.getString(1), cursor.getInt(2),
                                cursor.getLong(3), cursor.getLong(4)));
                    }
                } catch (RuntimeException e) {
                    Logger6.log(TAG, e);
                }
                if (callback != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCallLogLoaded(logs);
                        }
                    });
                }
            }
        });
    }

    /** Whether call notifications show on the lock screen (a user setting). */
    public boolean isScreenNotification() {
        return PreferenceStore.getBoolean(context(), PREF_SCREEN_NOTIFICATION, true);
    }

    public void setScreenNotification(boolean show) {
        PreferenceStore.putBoolean(context(), PREF_SCREEN_NOTIFICATION, show);
    }

    /** The user's own number the conference service calls (for the call now being set up). */
    public synchronized void setCalleeMobile(String mobile) {
        calleeMobile = mobile;
    }

    /** The numbers the service calls back from (one text, separated by "," or ";"): known from now on. */
    public synchronized void setCallbackNumbers(String numbers) {
        if (TextUtils.isEmpty(numbers)) {
            return;
        }
        for (String number : numbers.split("[,;]")) {
            String n = normalize(number.trim());
            if (n != null) {
                confNumbers.add(n);
            }
        }
    }

    /** A business-number call is set up (or not): the service calls the user back from callbackNum. */
    public synchronized void setBizCallback(boolean waiting, Integer callbackNum) {
        bizCallback = waiting;
        bizCallbackNum = waiting ? callbackNum : null;
    }

    /**
     * Follows the user's cloud settings: a changed "autolift", "auto_pick" or "local_contact_filter"
     * entry updates the same state as the conference config does. Registered once.
     */
    public synchronized void listenCloudSettingsChanges() {
        CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);
        if (cloudSettingService == null || cloudSettingListener != null) {
            return;
        }
        cloudSettingListener = new CloudSettingListener() {
            @Override
            public void onCloudSettingsChanged(List<CloudSetting> settings) {
                if (settings == null) {
                    return;
                }
                for (CloudSetting setting : settings) {
                    if (setting == null || TextUtils.isEmpty(setting.getValue())) {
                        continue;
                    }
                    if ("autolift".equals(setting.getKey())) {
                        updatePickUpConfig(setting.getValue());
                    } else if ("auto_pick".equals(setting.getKey())) {
                        updatePickUpStatus(setting.getValue());
                    } else if ("local_contact_filter".equals(setting.getKey())) {
                        setLocalContactFilter(setting.getValue());
                    }
                }
            }
        };
        cloudSettingService.addCloudSettingListener(cloudSettingListener);
    }

    /** The "autolift" conference config (how callback calls are picked up). */
    public synchronized void updatePickUpConfig(String value) {
        pickUpConfig = value;
    }

    /** The "auto_pick" conference config (whether callback calls are picked up). */
    public synchronized void updatePickUpStatus(String value) {
        pickUpStatus = value;
    }

    /** The "local_contact_filter" conference config: a JSON array of strings, or a comma-separated list. */
    public synchronized void setLocalContactFilter(String value) {
        List<String> filter = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            String text = value.trim();
            if (text.startsWith("[")) {
                try {
                    String[] items = new Gson().fromJson(text, String[].class);
                    if (items != null) {
                        Collections.addAll(filter, items);
                    }
                } catch (JsonParseException e) {
                    Logger6.log(TAG, e);
                }
            } else {
                for (String item : text.split(",")) {
                    if (!TextUtils.isEmpty(item.trim())) {
                        filter.add(item.trim());
                    }
                }
            }
        }
        localContactFilter = Collections.unmodifiableList(filter);
    }

    public synchronized List<String> getLocalContactFilter() {
        return localContactFilter;
    }

    /** Forgets the state of the last call: its number and any waiting card. */
    public synchronized void reset() {
        pendingNumber = null;
        cardInfo = null;
        cardWaitsForRing = false;
        calleeMobile = null;
        bizCallback = false;
        bizCallbackNum = null;
    }

    /** Forgets everything cached for the signed-in user (logout). */
    public synchronized void clearCacheFlags() {
        reset();
        settingNumbers.clear();
        settingContacts.clear();
        confNumbers.clear();
        savedContactNumbers.clear();
        mobileCache.clear();
        numExp = null;
        pickUpConfig = null;
        pickUpStatus = null;
        localContactFilter = Collections.emptyList();
    }
}
