/*
 * Batches ReportEntry statistics in memory and uploads them as one JSON array to
 * MoziConfOpsService. add filters each entry, queues it and restarts a 30 s timer on the main
 * handler, or flushes at once when 50 are queued. flush takes and clears the queue under a lock,
 * turns each entry into a JSON object and sends the array with a 5 s timeout. A failed upload puts
 * its batch back if fewer than 50 entries are waiting by then and re-arms the 30 s timer. A single
 * lazily created instance serves the whole process.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsGeneralResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsUploadDataModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfOpsService;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUploader {

    private static final String TAG = "MoziOpsStatistic";
    // 30s 上报一次数据
    private static final long FLUSH_DELAY_MS = 30000L;

    // 最大攒50个消息，超过的丢弃上报
    private static final long MAX_BATCH_SIZE = 50L;

    // 上传属性超时时长，5s
    private static final long UPLOAD_TIMEOUT_MS = 5000L;

    // 固定传1
    private static final int TYPE_STATISTICS = 1;


    /**
     * The instance is created on the first getInstance call, and class initialization guarantees
     * that happens exactly once.
     */
    static final class SingletonHolder {
        private static final StatisticsUploader INSTANCE = new StatisticsUploader();

        private SingletonHolder() {

        }
    }

    public static StatisticsUploader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private StatisticsUploader() {

    }

    // 多线程写的
    private List<ReportEntry> pending = new CopyOnWriteArrayList<>();

    /**
     * After flushing, this reschedules itself only if entries remain. That happens when flush
     * returned early for lack of a service, in which case it retries every 30 s; otherwise the
     * loop stops until the next add.
     */
    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flush();
            scheduleFlush();
        }
    };

    public void add(ReportEntry entry) {
        // 过滤.
        if (entry == null || isIgnored(entry)) {
            return;
        }

        // Shares the lock with flush's copy-and-clear, so an entry cannot land between the copy
        // and the clear and be dropped unsent.
        synchronized (pending) {
            pending.add(entry);
        }

        // Every add cancels and reposts the timer. Example: entries arriving every 10 s keep
        // pushing the flush back, until the 50th entry forces an immediate flush.
        scheduleFlush();
    }

    /**
     * Drops entries that are disabled and mcs_subscribe_sfu entries that carry no tags.
     */
    private boolean isIgnored(ReportEntry entry) {
        if (entry == null || !entry.isEnabled()) {
            return true;
        }
        // drop subscribe-sfu entries that carry no result
        if ("mcs_subscribe_sfu".equals(entry.getName())
                && entry.getTags() == null) {
            return true;
        }
        return false;
    }

    /**
     * The CallResult tags make buildPayload write result_code and result_reason for this entry
     * instead of a duration.
     */
    public void reportException(String name, int errorCode, String errorMsg) {
        ReportEntry entry = new ReportEntry("", name, "mcs_exception");
        entry.setTags(CallResult.of(errorCode, errorMsg));
        add(entry);
    }

    private void scheduleFlush() {
        if (pending.isEmpty()) {
            return;
        }

        ThreadDispatcher.getMainHandler().removeCallbacks(flushTask);
        // At 50 or more entries, flush runs right away on the caller's thread, and no timer is
        // left pending.
        if (pending.size() >= MAX_BATCH_SIZE) {
            flush();
            return;
        }
        ThreadDispatcher.getMainHandler().postDelayed(flushTask, FLUSH_DELAY_MS);

    }

    /**
     * 获取参与者id
     */
    private String getParticipantId() {
        // Returns the corp id of the current session, or null when there is none; buildPayload
        // then leaves participantid out.
        IConfSession session = ConfEngine.getInstance().getCurrentSession();
        return session == null ? null : session.getCorpId();
    }

    private JSONArray buildPayload(List<ReportEntry> entries) {
        JSONArray dataArray = new JSONArray();
        if (entries != null) {
            for (ReportEntry entry : entries) {
                if (entry == null) {
                    continue;
                }

                JSONObject data = new JSONObject();

                try {
                    // Uses the category when it is non-empty and falls back to the group
                    // otherwise.
                    String roomId = TextUtils.isEmpty(entry.getCategory()) ? entry.getGroup() : entry.getCategory();
                    data.put("roomId", roomId);

                    // invoke_interface
                    data.put("invoke_interface", entry.getName());

                    data.put("date", entry.getCreatedAt());
                    // Entries with tags report a result code and message; entries without tags
                    // report their duration as rt.
                    if (entry.getTags() != null) {

                        data.put("result_code", entry.getTags().getCodeText());


                        data.put("result_reason", entry.getTags().getMessage());


                    } else {
                        data.put("rt", entry.getDurationMs());
                    }

                    if (!TextUtils.isEmpty(getParticipantId())) {
                        data.put("participantid", getParticipantId());
                    }

                    dataArray.put(data);
                } catch (JSONException e) {
                    DDLog.logException(TAG, e);
                }
            }
        }


        return dataArray;
    }

    private void flush() {
        if (pending.isEmpty()) {
            return;
        }

        MoziConfOpsService service = ServiceFactory.get(MoziConfOpsService.class);

        // Returning before the copy-and-clear leaves the queue intact, so the entries go out on a
        // later flush.
        if (service == null) {
            return;
        }
        DDLog.logInfo(TAG, "upload mozi statistics to ops service");

        final List<ReportEntry> entries;
        synchronized (pending) {
            // A private copy is taken so the failure callback can re-queue exactly this batch
            // while new entries keep arriving.
            entries = new LinkedList<>(pending);
            pending.clear();
        }

        JSONArray dataArray = buildPayload(entries);
        // If every entry was null the array is empty, nothing is sent, and since the queue was
        // already cleared those entries are gone.
        if (dataArray != null && dataArray.length() > 0) {
            MoziOpsUploadDataModel model = new MoziOpsUploadDataModel();

            model.data = dataArray.toString();
            model.type = TYPE_STATISTICS;


            service.uploadData(model, new RpcCallback<MoziOpsGeneralResultModel>() {

                @Override
                public void onResult(MoziOpsGeneralResultModel result) {
                    DDLog.logInfo(TAG, "mozi ops service upload statistics success");
                }

                @Override
                public void onFailure(String code, String message, Throwable error) {
                    DDLog.logInfo(TAG, StringConcat.concat("mozi ops service upload statistics failed", code, ", ", message));
                    synchronized (pending) {
                        // 失败需要加回pending队列
                        if (pending.size() < MAX_BATCH_SIZE) {
                            DDLog.logInfo(TAG, "mozi ops service upload statistics fail will retry");
                            pending.addAll(entries);
                        }

                    }
                    // Re-arms the timer rather than calling scheduleFlush, which would retry at
                    // once for a full batch and loop while the service keeps failing.
                    ThreadDispatcher.getMainHandler().removeCallbacks(flushTask);
                    ThreadDispatcher.getMainHandler().postDelayed(flushTask, FLUSH_DELAY_MS);
                }

                @Override
                public Request.Builder getRequestBuilder() {
                    // Applies the 5 s upload timeout to the builder from the superclass, and
                    // returns a null builder unchanged.
                    Request.Builder builder = super.getRequestBuilder();
                    if (builder != null) {
                        builder.timeout(UPLOAD_TIMEOUT_MS);
                    }

                    return builder;
                }
            });
        } else {
            DDLog.logInfo(TAG, "data is empty, uploadData not called!");
        }

    }
}
