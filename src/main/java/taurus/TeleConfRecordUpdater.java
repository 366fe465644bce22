/*
 * Fills in the display data (names, avatars, titles) of call records for a list view, then hands
 * the list to a CallRecordView. updateRecords walks the records once. Single-user records get a
 * placeholder icon at once, and their peer uids are gathered into one batch profile request. Each
 * multi-user record gets its own profile request, counted in pendingMultiCount. Each
 * UserProfileCallback builds icons on a background thread and applies them on the main thread;
 * completedMultiCount makes the multi-user updates refresh the listener only after every counted
 * request has come back.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.TeleConfRecordObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TeleConfRecordUpdater {
    private final Activity activity;
    private final CallRecordView listener;
    private static final String TAG = "TeleConfRecordUpdater";
    private static final int MAX_ICONS = 4;
    /**
     * Number of multi-user profile requests started by the latest updateRecords call; reset there
     * before counting.
     */
    private int pendingMultiCount = 0;
    /**
     * Incremented on the main thread as each multi-user callback of the latest update finishes,
     * and set back to 0 once it reaches pendingMultiCount.
     */
    private int completedMultiCount = 0;
    /**
     * Incremented by each updateRecords call; callbacks from an older call are not counted.
     */
    private int updateGeneration = 0;

    public TeleConfRecordUpdater(Activity activity, CallRecordView listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Phone and biz calls are treated this way only while the display-v2 flag is on. Such records
     * keep their own targetMediaId and never trigger a profile lookup.
     */
    private boolean isPhoneOrBizCall(ConfRecordItem item) {
        return ConferenceFeatureFlags.isOptCloudCallRecordDisplay() && (item.isPhoneCall() || item.isBizCall());
    }

    /**
     * A null or empty list returns at once, without notifying the listener. When the activity is
     * not ready, no profiles are fetched; the list is posted unchanged except for cleared titles.
     */
    public void updateRecords(final List<TeleConfRecordObject> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        // Both counts are reset here, and callbacks from earlier calls are no longer counted.
        this.pendingMultiCount = 0;
        this.completedMultiCount = 0;
        this.updateGeneration++;
        if (ActivityUtils.isReady(this.activity)) {
            List<Long> uncached = null;
            for (TeleConfRecordObject record : records) {
                if (record != null && record.recordItem != null) {
                    // Stops scanning as soon as the activity dies mid-loop. Requests already
                    // started for earlier records still run.
                    if (!ActivityUtils.isActivityAlive(this.activity)) {
                        break;
                    }
                    ConfRecordItem recordItem = record.recordItem;
                    // A record with callType 7 that is also a system call log is left untouched.
                    if (recordItem.callType != 7 || !recordItem.isSystemCallLog()) {
                        if (recordItem.isSingleUserCall() && !TextUtils.isEmpty(recordItem.targetUids)) {
                            // Single-user records reuse isFavorite and duration: duration is fixed
                            // at 1 here, while multi-user records store their member count in it.
                            record.isFavorite = TeleConfManager.getInstance().isConfEnabled();
                            record.duration = 1;
                            List<UserIconObject> userIcons = new ArrayList<>();
                            UserIconObject icon = new UserIconObject();
                            icon.nick = recordItem.targetNicks;
                            icon.name = recordItem.targetNicks;
                            // The placeholder icon shows targetNicks at once. Only phone/biz calls
                            // carry targetMediaId; others get their avatar later from the batch
                            // profile result.
                            if (isPhoneOrBizCall(recordItem)) {
                                icon.mediaId = recordItem.targetMediaId;
                            } else {
                                icon.mediaId = null;
                            }
                            userIcons.add(icon);
                            record.userIcons = userIcons;
                            if (!isPhoneOrBizCall(recordItem)) {
                                // Uids of 0 or below are skipped, so a record without a resolvable
                                // peer keeps its placeholder icon.
                                long peerUid = TeleConfRecordHelper.getPeerUid(recordItem);
                                if (peerUid > 0) {
                                    if (uncached == null) {
                                        uncached = new ArrayList<>();
                                    }
                                    uncached.add(Long.valueOf(peerUid));
                                }
                            }
                        } else if (recordItem.isMultiUserCall() && !TextUtils.isEmpty(recordItem.targetUids)) {
                            List<Long> mCuids = recordItem.getTargetUidList();
                            if (!CollectionUtils2.isEmpty((Collection) mCuids)) {
                                // Each non-empty uid list starts its own request, so three such
                                // records make pendingMultiCount 3 and need three callbacks before
                                // the listener is notified.
                                this.pendingMultiCount++;
                                record.duration = recordItem.getMemberCount();
                                ContactUtils.getUserProfileList2(mCuids, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new UserProfileCallback(records, recordItem, true), DataCallback.class, this.activity));
                            }
                        }
                    }
                }
            }
            // All single-user peers share one request, with no target record. Its callback matches
            // profiles back to records by uid.
            if (uncached != null && uncached.size() > 0) {
                ContactUtils.getUserProfileList2(uncached, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new UserProfileCallback(records, null, false), DataCallback.class, this.activity));
                return;
            }
            if (this.pendingMultiCount == 0) {
                postRecords(records);
            }
            return;
        }
        // Reached only when the activity is not ready: titles of callType 0 records are blanked,
        // and the list is shown without profile data.
        for (TeleConfRecordObject record : records) {
            if (record != null && record.recordItem != null && record.recordItem.callType == 0) {
                record.recordItem.targetTitle = "";
            }
        }
        postRecords(records);
    }

    /**
     * Hands the list to the listener on the main thread.
     */
    private void postRecords(final List<TeleConfRecordObject> records) {
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                TeleConfRecordUpdater.this.listener.setRecords(records);
            }
        });
    }

    /**
     * Receives profile lists for either one multi-user record (isMulti true) or the batch of
     * single-user peers (isMulti false, no target record).
     */
    class UserProfileCallback implements DataCallback {
        private boolean isMulti;
        private ConfRecordItem targetRecord;
        private List<TeleConfRecordObject> records = null;
        /**
         * recordKey and callerId are copied from the target record at construction. In the batch
         * case they stay null and 0.
         */
        private String recordKey = null;
        private long callerId = 0;
        private final int generation = TeleConfRecordUpdater.this.updateGeneration;

        public UserProfileCallback(List<TeleConfRecordObject> records, ConfRecordItem targetRecord, boolean isMulti) {
            this.records = records;
            if (targetRecord != null) {
                this.targetRecord = targetRecord;
                this.recordKey = this.targetRecord.recordKey;
                this.callerId = this.targetRecord.callerId;
            }
            this.isMulti = isMulti;
        }

        @Override
        public void onProgress(Object data, int progress) {
        }

        @Override
        public void onDataReceived(Object users) {
            onProfilesLoaded((List) users);
        }

        @Override
        public void onException(String code, String reason) {
            Logger3.log("tele_conf", TeleConfRecordUpdater.TAG, "muti req error " + code + "," + reason);
            if (this.isMulti) {
                postMultiFinished();
            }
        }

        private void postMultiFinished() {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (UserProfileCallback.this.generation != TeleConfRecordUpdater.this.updateGeneration) {
                        return;
                    }
                    TeleConfRecordUpdater.this.completedMultiCount++;
                    if (TeleConfRecordUpdater.this.completedMultiCount >= TeleConfRecordUpdater.this.pendingMultiCount) {
                        TeleConfRecordUpdater.this.completedMultiCount = 0;
                        TeleConfRecordUpdater.this.listener.setRecords(UserProfileCallback.this.records);
                    }
                }
            });
        }

        public void onProfilesLoaded(final List<UserProfileObject> users) {
            // A dead activity drops the result. Null or empty results of a multi-user request
            // still count toward completedMultiCount.
            if (!ActivityUtils.isActivityAlive(TeleConfRecordUpdater.this.activity)) {
                return;
            }
            if ((users == null || users.isEmpty()) && this.isMulti) {
                postMultiFinished();
            }
            if (users != null && users.size() > 0) {
                // The background thread works on its own copy, not on the list handed to the
                // callback.
                final List<UserProfileObject> copied = new CopyOnWriteArrayList<>(users);
                ActivityUtils.newThread(TeleConfRecordUpdater.TAG).start(new Runnable() {
                    @Override
                    public void run() {
                        if (UserProfileCallback.this.isMulti) {
                            if (UserProfileCallback.this.targetRecord == null) {
                                return;
                            }
                            // callerId is passed to moveUidToFront before the icons are taken, so
                            // it governs which profiles land in the first slots.
                            TeleConfRecordHelper.moveUidToFront(UserProfileCallback.this.callerId, copied);
                            final List<UserIconObject> userIcons = new ArrayList<>();
                            // Without a record-level media id, up to 4 profile icons are built;
                            // null profiles are skipped and don't count. With one, a single
                            // unnamed icon carries that media id instead.
                            if (UserProfileCallback.this.targetRecord == null || TextUtils.isEmpty(UserProfileCallback.this.targetRecord.targetMediaId)) {
                                int iconCount = 0;
                                for (UserProfileObject profile : copied) {
                                    if (profile != null) {
                                        String displayName = TeleConfManager.getInstance().getDisplayName(profile, false);
                                        UserIconObject icon = new UserIconObject();
                                        icon.nick = displayName;
                                        icon.name = displayName;
                                        icon.mediaId = profile.avatarMediaId;
                                        userIcons.add(icon);
                                        iconCount++;
                                        if (iconCount >= 4) {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                UserIconObject icon = new UserIconObject();
                                icon.nick = "";
                                icon.name = "";
                                icon.mediaId = UserProfileCallback.this.targetRecord.targetMediaId;
                                userIcons.add(icon);
                            }
                            MainThreadHandler3.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Icons are applied on the main thread, by recordKey, into the
                                    // shared records list.
                                    TeleConfRecordHelper.setIconsForRecordKey(UserProfileCallback.this.records, UserProfileCallback.this.recordKey, userIcons);
                                    if (UserProfileCallback.this.generation != TeleConfRecordUpdater.this.updateGeneration) {
                                        return;
                                    }
                                    TeleConfRecordUpdater.this.completedMultiCount++;
                                    // Notify only once every pending multi-user request has returned
                                    if (TeleConfRecordUpdater.this.completedMultiCount >= TeleConfRecordUpdater.this.pendingMultiCount) {
                                        TeleConfRecordUpdater.this.completedMultiCount = 0;
                                        Logger3.log("tele_conf", TeleConfRecordUpdater.TAG, "Update multi recs size " + UserProfileCallback.this.records.size());
                                        TeleConfRecordUpdater.this.listener.setRecords(UserProfileCallback.this.records);
                                    }
                                }
                            });
                            return;
                        }
                        for (UserProfileObject profile : copied) {
                            if (profile != null) {
                                // Name and contact lookups run on this background thread; only the
                                // record mutation is posted to the main thread.
                                final String displayName = TeleConfManager.getInstance().getDisplayName(profile, false);
                                CommonContactObject contactInfo = ContactUtils.getCommonContact2(profile.uid);
                                // The title prefers the contact's orgTitle and falls back to
                                // orgName. It stays empty when no common contact exists.
                                String titleOrDepartment = "";
                                if (contactInfo != null) {
                                    titleOrDepartment = contactInfo.orgTitle;
                                    if (TextUtils.isEmpty(titleOrDepartment)) {
                                        titleOrDepartment = contactInfo.orgName;
                                    }
                                }
                                final String title = titleOrDepartment;
                                final Boolean isActive = profile.isActive;
                                final String mediaId = profile.avatarMediaId;
                                final long targetUid = profile.uid;
                                MainThreadHandler3.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<UserIconObject> userIcons = new ArrayList<>();
                                        UserIconObject avatarObj = new UserIconObject();
                                        avatarObj.name = displayName;
                                        avatarObj.nick = displayName;
                                        avatarObj.mediaId = mediaId;
                                        userIcons.add(avatarObj);
                                        // Every record whose target is targetUid gets this name,
                                        // title, active flag and one avatar icon.
                                        TeleConfRecordHelper.updateCallTarget(UserProfileCallback.this.records, targetUid, displayName, title, isActive, userIcons);
                                    }
                                });
                            }
                        }
                        // Posted after all per-profile updates, so on a first-in-first-out main
                        // queue the listener sees the list only after every target has been
                        // applied.
                        MainThreadHandler3.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                Logger3.log("tele_conf", TeleConfRecordUpdater.TAG, "Update single recs size " + UserProfileCallback.this.records.size());
                                TeleConfRecordUpdater.this.listener.setRecords(UserProfileCallback.this.records);
                            }
                        });
                    }
                });
            }
        }
    }
}
