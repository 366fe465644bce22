/*
 * Reports the local user's status changes to the server through the session's media manager and
 * retries failed calls with exponential backoff. updateUserStatus runs on the UI thread. It
 * cancels any earlier RetryTask and starts a new one, so only the latest report keeps retrying.
 * The result goes to the caller's callback on the main thread and is recorded as a statistic.
 * RetryTask builds the request model once, sends the same model again on each retry, and stops
 * when the conference ends, either through onStateChange cancelling it or through checks made
 * before each retry.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserStatusChangeModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUserStatusChangeResultModel;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.utils.CallbackUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SelfStatusReporter implements IConfSession.StateListener,UserStatusUpdater {

    private static final String logTag = "RetryReporter";
    private IConfSession session;
    /**
     * Handler on the main looper that runs every retry; cancel clears all of its pending callbacks
     * and messages.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The only task allowed to keep retrying; it is replaced on each updateUserStatus call.
     */
    private RetryTask currentTask;
    /**
     * Retry budget given to each task and also the base of the backoff exponent in scheduleRetry;
     * it is overridden by the session config when that value parses as an int.
     */
    private int maxRetries = 5;//default;

    public SelfStatusReporter(IConfSession session){
        this.session = session;
        // Listens for state changes so that an Ended conference cancels the pending retry.
        session.addStateListener(this);
        try{
            // A null, empty or non-numeric config value throws here; the exception is logged and
            // the default of 5 stays.
            maxRetries = Integer.parseInt(session.getSessionConfig().statusReportRetryTimes);
        }catch (Exception e){
            DDLog.a(logTag,e);
        }
    }

    @Override
    public void updateUserStatus(final ParamSet status, final Callback3<MoziUserStatusChangeResultModel> callback) {
        // Hops to the UI thread so that currentTask is read and replaced on the same thread as the
        // retry runnables and onStateChange.
        CallbackUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fails at once, without sending anything, when there is nothing to report or no
                // local user id.
                if(status == null || status.values == null || StringUtils3.isBlank(session.getLocalUserId())){
                    ThreadUtils2.callOnMain(callback,CallResult.failure("arg null"));
                    return;
                }

                // Cancelling first stops the older task's scheduled retries, so a stale status
                // cannot be sent again after a newer one.
                if(currentTask != null){
                    currentTask.cancel();
                }
                currentTask = new RetryTask();

                // The task's elapsed-realtime start time is used as an id that ties together the
                // log lines of one report.
                final String taskId = String.valueOf(currentTask.getStartTime());
                DDLog.d(logTag,StringUtils3.concat(logTag+" reportSelfStatus ", Arrays.toString(status.values),"," , status.key," taskId:",taskId));
                // The record is opened before sending and closed by complete or reportFailure in
                // the callbacks below.
                final ReportEntry entry = StatisticHelper.getInstance().createRecord(session, "app_report_status");

                currentTask.start(maxRetries, status, new RpcCallback<MoziUserStatusChangeResultModel>() {
                    @Override
                    public void onResult(MoziUserStatusChangeResultModel moziUserStatusChangeResultModel) {
                        ThreadUtils2.callOnMain(callback, moziUserStatusChangeResultModel);
                        StatisticHelper.getInstance().complete(entry);

                        DDLog.d(logTag,logTag+" reportSelfStatus success "+ status.key +" taskId:"+taskId);
                    }

                    @Override
                    public void onFailure(String code, String message, Throwable e) {
                        // Reached only after the task gives up, either on a code that is not
                        // retried or once retries are used up.
                        ThreadUtils2.callOnMain(callback,CallResult.ofCode(code,message));
                        StatisticHelper.getInstance().reportFailure(entry, CallResult.ofCode(code, message));

                        DDLog.b(logTag,logTag+" reportSelfStatus failed "+ status.key +" taskId:"+taskId+", "+CallResult.ofCode(code,message).toString());
                    }
                });
            }
        });
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        if(newState == IConfSession.ConfState.Ended){
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(currentTask != null){
                        currentTask.cancel();
                    }
                }
            });
        }
    }

    /**
     * One report and its retries. start sends a newly built model. Each failure with code 408
     * sends that same model again after a delay, as long as retries remain and the conference has
     * not ended.
     */
    public class RetryTask {

        private long startTime;
        private ParamSet request;
        private RpcCallback<MoziUserStatusChangeResultModel> callback;
        /**
         * The self attend state seen when the model was built or last upgraded; it lets a retry
         * notice that the member became Active in between.
         */
        private ConfMember.AttendState attendState;
        private IConfSession.ConfState confState;
        /**
         * Retries still allowed; scheduleRetry decrements it and cancel sets it to zero.
         */
        private int retriesLeft;

        public RetryTask(){
            startTime = SystemClock.elapsedRealtime();
        }

        public long getStartTime() {
            return startTime;
        }

        public void start(int retryTimes, ParamSet request, RpcCallback<MoziUserStatusChangeResultModel> callback){
            retriesLeft = retryTimes;
            this.request = request;
            this.callback = callback;
            // Passing null tells send to build a new model rather than resend an existing one.
            send(null);
        }

        /**
         * Builds the model and sets its request id only on the first call, when the argument is
         * null; retries pass the earlier model, so the request id stays the same on every attempt.
         */
        private void send(MoziUserStatusChangeModel moziUserStatusChangeModel) {
            final CloudCallApi callApi = session.getMediaManager();
            if(moziUserStatusChangeModel == null){
                moziUserStatusChangeModel = buildModel();
                attendState = session.getSelf().getAttendState();
                if(ConfMember.AttendState.Active == attendState){
                    addRequiredFields(moziUserStatusChangeModel);
                }
                // An empty key gets a generated request id; otherwise the caller's key becomes the
                // request id.
                if(TextUtils.isEmpty(request.key)){
                    moziUserStatusChangeModel.requestId = RpcHelper.newRequestIdWithElapsedTime();
                }else{
                    moziUserStatusChangeModel.requestId = request.key;
                }
            }else{
                //自动增加acitve状态上报
                if(ConfMember.AttendState.Active == session.getSelf().getAttendState() && ConfMember.AttendState.Active != attendState){
                    // Runs only when the member turned Active after the model was built; recording
                    // Active afterwards keeps later retries from doing it again.
                    addRequiredFields(moziUserStatusChangeModel);
                    attendState = ConfMember.AttendState.Active;
                }
            }
            final String requestId = moziUserStatusChangeModel.requestId;
            DDLog.d(logTag,StringUtils3.concat(logTag+" "+startTime+" reportSelfStatus requestId:",(requestId)," changeFields:", CollectionUtils4.joinList(moziUserStatusChangeModel.changeFields)));
            if(moziUserStatusChangeModel.user != null){
                DDLog.d(logTag, logTag+" "+startTime +" mic:"+moziUserStatusChangeModel.user.micStatus+" cam:"+moziUserStatusChangeModel.user.cameraStatus+" scr:"+moziUserStatusChangeModel.user.screenSharingStatus+" att:"+moziUserStatusChangeModel.user.attendStatus+" sub:"+moziUserStatusChangeModel.user.subStatus+" audio:"+moziUserStatusChangeModel.user.audioSharingStatus+" pid:"+moziUserStatusChangeModel.user.participantId );
            }
            // Captured so that the failure path can hand this exact model to scheduleRetry.
            final MoziUserStatusChangeModel retryModel = moziUserStatusChangeModel;
            callApi.reportUserStatusChange(moziUserStatusChangeModel, new RpcCallback<MoziUserStatusChangeResultModel>(){

                @Override
                public void onResult(MoziUserStatusChangeResultModel result) {
                    DDLog.d(logTag,logTag+" "+startTime + " reportSelfStatus success "+ requestId);
                    if(callback != null){
                        callback.onResult(result);
                    }
                }

                @Override
                public void onFailure(final String code, final String message, final Throwable error) {
                    DDLog.b(logTag,logTag+" "+startTime + " reportSelfStatus failed "+ requestId+","+CallResult.ofCode(code,message).toString());
                    // The retry decision runs on the UI thread, where retriesLeft and the handler
                    // are used.
                    CallbackUtils.runOnUiThread(new Runnable(){

                        @Override
                        public void run() {
                            // Only code 408 is retried, and only while the conference has not
                            // ended; when scheduleRetry returns false because the budget is spent,
                            // the failure falls through to the callback.
                            if(String.valueOf(408).equals(code) && session.getState() != IConfSession.ConfState.Ended && scheduleRetry(retryModel)){
                                return;
                            }

                            if(callback != null){
                                callback.onFailure(code,message,error);
                            }
                        }

                    });

                }

            });
        }

        /**
         * Copies only the non-null entries of request.values into changeFields; the user block
         * comes from the session's self member and request.counts.
         */
        private MoziUserStatusChangeModel buildModel() {
            MoziUserStatusChangeModel result = new MoziUserStatusChangeModel();
            result.conferenceId = session.getLocalUserId();
            result.user = ModelConverter.toUserModelWithStatus(session, session.getSelf(), request.counts);
            result.changeFields = new ArrayList<>();
            for(Integer value:request.values){
                if(value != null){
                    result.changeFields.add(value);
                }
            }
            return result;
        }

        /**
         * Adds the fields that are always reported for an active member.
         */
        private void addRequiredFields(MoziUserStatusChangeModel moziUserStatusChangeModel) {

            // Each id is added only if it is absent, so ids the caller already chose, or a second
            // call, never create duplicates.
            if(!moziUserStatusChangeModel.changeFields.contains(6)) {
                moziUserStatusChangeModel.changeFields.add(6);
            }
            if(!moziUserStatusChangeModel.changeFields.contains(9)) {
                moziUserStatusChangeModel.changeFields.add(9);
            }
            if(!moziUserStatusChangeModel.changeFields.contains(8)) {
                moziUserStatusChangeModel.changeFields.add(8);
            }
            if(!moziUserStatusChangeModel.changeFields.contains(22)) {
                moziUserStatusChangeModel.changeFields.add(22);
            }
            if (!moziUserStatusChangeModel.changeFields.contains(29)) {
                moziUserStatusChangeModel.changeFields.add(29);
            }
        }

        /**
         * Returns false once retriesLeft reaches 0, so the caller reports the failure; otherwise
         * it posts a resend and returns true.
         */
        private boolean scheduleRetry(final MoziUserStatusChangeModel model){
            if(retriesLeft <= 0){
                DDLog.d(logTag,logTag+" "+startTime+" retry, retryTimes 0!");
                return false;
            }
            DDLog.d(logTag,logTag+" "+startTime+" retry, retryTimes:"+retriesLeft);
            // The delay doubles from one second: with maxRetries 5, retriesLeft 5 gives 2^0*1000 =
            // 1000 ms, then 2000, 4000, 8000 and 16000 ms.
            final int delay = (int) Math.pow(2, maxRetries-retriesLeft) * 1000;
            --retriesLeft;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The conference may end during the delay; the resend is then dropped and no
                    // callback is invoked.
                    if(session.getState() == IConfSession.ConfState.Ended){
                        DDLog.d(logTag,logTag+" "+startTime+" retry run "+ " ConfState end!");
                        return ;
                    }
                    DDLog.d(logTag,logTag+" "+startTime+" retry run "+ " after:"+delay);
                    send(model);
                }
            }, delay);
            return true;
        }

        public void cancel() {
            DDLog.d(logTag, "RetryReporter " + startTime + " cancel");
            // A null token removes every pending runnable on mainHandler, which all tasks of this
            // reporter share.
            mainHandler.removeCallbacksAndMessages(null);
            // Setting the budget to zero also keeps a send that is still in flight from scheduling
            // a new retry if it fails.
            retriesLeft = 0;
        }
    }
}
