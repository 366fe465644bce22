/*
 * Annotates the listener's call records in the background. Each business or system call record
 * gets its phone number filled in from the target uid. For business calls, when the
 * external-contact feature is on, a relation lookup also sets the record's external-contact flags.
 * checkRecords queues one ContactCheckTask per eligible record into pendingTasks and starts them
 * on an executor. Each finished task increments the shared finishedCount, and the task that brings
 * it to the queued total posts a main-thread update to the listener.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.ExternalRelationObject;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.TeleConfRecordObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Check conf recording is to talk external or inner
 * 
 * external -> visible
 */
public class ExternalContactChecker {
    private static final String TAG = "CheckExternalContact";

    /**
     * Shared by all tasks of this checker; its size is the target finishedCount must reach before
     * the listener is updated.
     */
    private List<Runnable> pendingTasks = new ArrayList<Runnable>();
    /**
     * Atomic because tasks finish on executor threads and in lookup callbacks; incrementAndGet
     * ensures exactly one caller sees the final count.
     */
    private AtomicInteger finishedCount = new AtomicInteger(0);

    private CallRecordView listener;

    /**
     * Read once at construction, so a flag change takes effect only for a new checker.
     */
    private boolean externalEnabled = false;

    public ExternalContactChecker(CallRecordView listener) {
        this.listener = listener;
        externalEnabled = ConferenceFeatureFlags.isConfShowExternContact();
    }

    /**
     * 检查全部记录
     */
    public void start6() {
        checkRecords(true, 0);
    }

    /**
     * 检查记录
     * 
     * @param checkAll 检查全部还是部分
     * @param counts 要检查的记录条数
     */
    public void checkRecords(boolean checkAll, int counts) {
        List<TeleConfRecordObject> records = listener != null ? listener.getRecords() : null;
        if (records == null || records.isEmpty())
            return;

        pendingTasks.clear();
        finishedCount.set(0);

        // Only InfoItem entries count toward counts, including ones that get no task. Example:
        // counts 2 with [header, A biz, B neither, C system] queues A, counts B, and stops before
        // C.
        int checkCount = 0;
        for (TeleConfRecordObject item : records) {
            if (item == null || item.itemType != TeleConfRecordObject.InfoItemType.InfoItem)
                continue;

            if (!checkAll) {
                if (checkCount == counts)
                    break;
            }

            ConfRecordItem record = item.recordItem;
            if (record != null && (record.isBizCall() || record.isSystemCall())) {
                // System calls still get a task for the phone-number lookup, but only business
                // calls go on to the external-relation check.
                boolean checkExternal = externalEnabled && record.isBizCall();
                pendingTasks.add(new ContactCheckTask(record, checkExternal));
            }

            checkCount++;
        }

        // Tasks start only after the whole list is built, so its size is final before any task
        // compares against it.
        for (Runnable task : pendingTasks) {
            ActivityUtils.getExecutor(TAG).start(task);
        }
    }

    class ContactCheckTask implements Runnable {
        private ConfRecordItem record;
        private boolean bizCall;

        ContactCheckTask(ConfRecordItem record, boolean bizCall) {
            this.record = record;
            this.bizCall = bizCall;
        }

        @Override
        public void run() {
            // targetUids must hold one numeric uid; a non-numeric value leaves uid at 0, and the
            // task stops after logging.
            if (TextUtils.isEmpty(record.targetUids)) {
                onTaskDone();
                return;
            }

            long uid = 0;
            try {
                uid = Long.valueOf(record.targetUids);
            } catch(NumberFormatException e) {
                // ignore
            }

            if (uid <= 0) {
                Logger3.log("tele_conf", TAG, "Invalid uid");
                onTaskDone();
                return;
            }

            // The number is filled in even for records that skip the relation check below.
            if (!record.isPhoneNumExist()) {
                record.phoneNum = MobileNumberResolver.getMobileByUid(uid);
            }

            // Records that skip the relation check still count as done, so the final update can
            // fire.
            if (!bizCall || !ActivityUtils.isActivityValid(null)
                    || !record.isToday()
                    || !record.isOrgIdValid()
                    || !record.isOrgOpenExternalFunction()) {
                onTaskDone();
                return;
            }

            final long targetUid = uid;
            ContactUtils.checkContactRelation2(record.orgId, uid, new DataCallback() {
                @Override
                public void onProgress(Object object, int progress) {
                    // Ignore
                }

                @Override
                public void onException(String code, String reason) {
                    Logger3.log("tele_conf", TAG, StringUtils2.join(new String[] {
                            "checkContactRelation orgId = ", String.valueOf(record.orgId),
                            ", uid = ", String.valueOf(targetUid), 
                            ", Exception: ", code, ",", reason }));

                    onTaskDone();
                }

                @Override
                public void onDataReceived(Object data) {
                    onRelationLoaded((ExternalRelationObject) data);
                }

                private void onRelationLoaded(ExternalRelationObject contactObj) {
                    if (contactObj != null){
                        // A null result leaves the record's flags unchanged but still counts the
                        // task as done.
                        record.isExternal = contactObj.isOrgExternalContact;
                        record.isSelfCanVisitExternal = contactObj.isSelfCanVisitExternalContact;
                        record.isCanShowAddExternal = true;
                    }

                    onTaskDone();                      

                }
            });
        }

        private void onTaskDone() {
            // Runs on whichever thread finished last, so the listener update is posted to make
            // sure the listener is always called on the main thread.
            if (finishedCount.incrementAndGet() == pendingTasks.size()) {
                MainThreadHandler3.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (!listener.hasRecords()) {
                                listener.setRecords(
                                        listener.getRecords());
                            } else {
                                listener.refreshRecords();
                            }
                        }
                    }
                });
            }
        }
    }
}
