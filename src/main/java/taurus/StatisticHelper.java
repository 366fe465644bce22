/*
 * Routes monitoring records, events, errors and SDK stats to an optional application listener and
 * then on to the uploaders. Every report path first offers the item to the StatisticListener. A
 * true return stops it; otherwise entries go to StatisticsUploader.add, errors go to its
 * reportException, and stats lists go to the MoziConfOpsService uploadData RPC. Timed records need
 * two calls in order: createRecord or newRecord stamps the start time, and a later report(entry,
 * ...) stamps completion before forwarding. The listener field is the only state shared across
 * calls.
 */
package taurus;

import com.alibaba.android.mozisdk.EngineConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.McsError;
import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsGeneralResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.ops.MoziOpsUploadDataModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfOpsService;
import com.alibaba.android.mozisdk.statistic.Event;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.selrovel.idl.client.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import owt.base.utils.SdkStatsList;

/**
 * 监控辅助类
 * 1.单例，提供监控上报的各种接口
 * 2.提供应用对监控的监听性的能力
 * */
public class StatisticHelper implements StatsReporter.StatsSink {

    private final static String TAG = "StatisticHelper";

    /**
     * Optional hook; while null, every item goes straight to the uploaders. Only one listener is
     * held, so setListener replaces any earlier one.
     */
    private StatisticListener listener;

    private StatisticHelper(){

    }

    /**
     * The instance is created on first use through SingletonHolder, relying on class
     * initialization to build it exactly once.
     */
    public static StatisticHelper getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Starts a timed record with a null group; the start time is stamped by the ReportEntry
     * constructor.
     */
    public ReportEntry createRecord(String category) {
        return newRecord(null, category);
    }

    public ReportEntry createRecord(IConfSession session, String category) {
        // Uses session.getLocalUserId() (the conference id) as the group, or null when no session is given.
        return newRecord(session == null ? null : session.getLocalUserId(), category);
    }

    /**
     * The entry is built with an empty name, so a record is told apart by group and category.
     * Whatever onRecord returns, the entry is still handed back to the caller.
     */
    public ReportEntry newRecord(String group, String category) {
        ReportEntry entry = new ReportEntry(group, "", category);
        if (listener != null) {
            listener.onRecord(entry);
        }
        return entry;
    }

    @Override
    public void report(ReportEntry entry) {
        if (entry == null) {
            return;
        }
        // Completion is stamped before the listener runs, so getDurationMs is already valid inside
        // onRecordReady. For example, created at 1000 and completed at 1350 gives 350.
        entry.markCompleted();
        boolean isInterrupt = false;
        if (listener != null) {
            isInterrupt = listener.onRecordReady(entry);
        }
        // A true return from the listener consumes the record, and it is never uploaded.
        if (!isInterrupt) {
            StatisticsUploader.getInstance().add(entry);
        }
    }

    public void report(ReportEntry entry, String reason) {
        // The single reason string is wrapped as the entry's tags through CallResult.ofMessages.
        report(entry, CallResult.ofMessages(reason));
    }

    @Override
    public void report(ReportEntry entry, CallResult tags) {
        if (entry == null) {
            return;
        }
        entry.markCompleted();
        // Tags are set before the listener call, so the entry it receives already carries the same
        // tags passed as its second argument.
        entry.setTags(tags);
        boolean isInterrupt = false;
        if (listener != null) {
            isInterrupt = listener.onRecordWithTags(entry, tags);
        }
        if (!isInterrupt) {
            StatisticsUploader.getInstance().add(entry);
        }
    }

    public void report(IConfSession session, String category) {
        // Passes session.getLocalUserId(), or null, as the item name to report(String, String).
        report(session != null ? session.getLocalUserId() : null, category);
    }

    @Override
    public void report(String name, String category) {
        ReportEntry entry = new ReportEntry("", name, category);
        // The gray config flag is read on every call and stored on the entry. The entry is queued
        // for upload either way, carrying the flag in isEnabled.
        final boolean isItemKeyReportEnabled = ConfEngine.getInstance().
                getEngineConfig().getProperty(EngineConfig.GrayKey.STATISTIC_ITEM_REPORT_ENABLED);
        entry.setEnabled(isItemKeyReportEnabled);
        boolean isInterrupted = false;
        if(listener != null){
            // The listener sees a new Event built from the name and category, not the entry
            // itself.
            isInterrupted = listener.onSdkEvent(new Event(name, category));
        }
        if (!isInterrupted) {
            StatisticsUploader.getInstance().add(entry);
        }
    }

    @Override
    public void report(Event event) {
        if(event == null){
            return;
        }
        // Only Warning and Error levels reach the listener or the uploader; events at any other
        // level are dropped without a trace.
        if (event.level == Event.EventLevel.Warning || event.level == Event.EventLevel.Error) {
            boolean isInterrupted = false;
            if (listener != null) {
                isInterrupted = listener.onSdkEvent(event);
            }
            if (!isInterrupted) {
                if (event.level == Event.EventLevel.Warning ||
                    event.level == Event.EventLevel.Error) {
                    // The uploaded entry takes its name and category from event.roomId and event.message and
                    // has an empty group.
                    StatisticsUploader.getInstance().add(new ReportEntry("", event.roomId, event.message));
                }
            }
        }
    }

    public void report(IConfSession session, String name, String category) {
        report(session != null ? session.getLocalUserId() : null, name, category);
    }

    @Override
    public void report(String name, String category, String tag) {
        ReportEntry entry = new ReportEntry("", name, category);
        final boolean isItemKeyReportEnabled = ConfEngine.getInstance().
                getEngineConfig().getProperty(EngineConfig.GrayKey.STATISTIC_ITEM_REPORT_ENABLED);
        entry.setEnabled(isItemKeyReportEnabled);
        // The single tag is wrapped through CallResult.ofMessages, the same way as report(entry,
        // reason).
        entry.setTags(CallResult.ofMessages(tag));
        boolean isInterrupted = false;
        if(listener != null){
            isInterrupted = listener.onSdkEvent(new Event(name, category));
        }
        if(!isInterrupted){
            StatisticsUploader.getInstance().add(entry);
        }
    }

    @Override
    public void report(String name, String category, Map<String, String> extraDataMap) {
        ReportEntry entry = new ReportEntry("", name, category);
        // The map is stored by reference. This path does not read the gray flag, so these entries
        // keep the default enabled value of true.
        entry.setExtras(extraDataMap);
        boolean isInterrupted = false;
        if(listener != null){
            isInterrupted = listener.onSdkEvent(new Event(name, category));
        }
        if (!isInterrupted) {
            StatisticsUploader.getInstance().add(entry);
        }
    }

    public void report(McsError error) {
        if(error != null){
            // A null error is ignored; otherwise its code and message go through the plain error
            // path with no attached data.
            report(error.code(), error.message());
        }
    }

    public void report(int code, String message) {
        report(null, code, message);
    }

    @Override
    public void report(String attachedData, int code, String message) {
        boolean isInterrupted = false;
        if (listener != null) {
            // Errors go to onError rather than onSdkEvent, and no ReportEntry is created for them.
            isInterrupted = listener.onError(code, message);
        }
        if (!isInterrupted) {
            StatisticsUploader.getInstance().reportException(attachedData, code, message);
        }
    }

    @Override
    public void reportSdkStats(SdkStatsList list) {
        boolean isInterrupted = false;
        if(listener != null){
            isInterrupted = listener.onStatsUpload(list);
        }
        if (!isInterrupted) {
            // If no service is registered, the stats are dropped without logging.
            MoziConfOpsService service = ServiceFactory.get(MoziConfOpsService.class);
            if (service != null) {
                MoziOpsUploadDataModel uploadDataModel = new MoziOpsUploadDataModel();
                // The whole list is sent in one upload, as its toString text.
                uploadDataModel.data = list.toString();
                service.uploadData(uploadDataModel,
                        new RpcCallback<MoziOpsGeneralResultModel>() {
                            @Override
                            public void onResult(MoziOpsGeneralResultModel result) {
                            }
                            @Override
                            public void onFailure(String code, String reason, Throwable throwable) {
                                // A successful result is ignored; a failure is only logged and is
                                // not retried.
                                DDLog.b(TAG, StringUtils.concat("upload stats data failed", code, ", ", reason));
                            }
                        });
            }
        }
    }

    /**
     * Replaces the entry's extras with a new map holding only CONF_STATE, set to the name of
     * session.getState(), so any extras set earlier are lost. A null entry or session makes this a no-op.
     */
    public void attachConfState(ReportEntry entry,IConfSession session){
        if(entry != null && session != null){
            Map<String,String> extras = new HashMap<>();
            extras.put(ReportEntry.CONF_STATE,session.getState().name());
            entry.setExtras(extras);
        }
    }

    public void setListener(StatisticListener listener) {
        this.listener = listener;
    }

    static class SingletonHolder {
        private final static StatisticHelper INSTANCE = new StatisticHelper();

        private SingletonHolder() {
        }
    }

    // The start and end of a timed record under the names the conference code calls them by.

    public ReportEntry begin(String group, String category) {
        return newRecord(group, category);
    }

    public ReportEntry createAppRecord(String category) {
        return createRecord(category);
    }

    public void complete(ReportEntry entry) {
        report(entry);
    }

    public void completeRecord(ReportEntry entry) {
        report(entry);
    }

    public void finish(ReportEntry entry) {
        report(entry);
    }

    public void finishRecord(ReportEntry entry) {
        report(entry);
    }

    public void commitRecord(ReportEntry entry) {
        report(entry);
    }

    public void fail(ReportEntry entry, CallResult failure) {
        report(entry, failure);
    }

    public void failRecord(ReportEntry entry, CallResult failure) {
        report(entry, failure);
    }

    public void commitFailure(ReportEntry entry, CallResult failure) {
        report(entry, failure);
    }

    public void reportFailure(ReportEntry entry, CallResult failure) {
        report(entry, failure);
    }
}
