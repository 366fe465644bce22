/*
 * Static helpers that send video and VoIP conference requests to a VideoConfMgrIService obtained
 * from ServiceFactory, and hand the replies back through a typed ConfCallbacks.StateCallback. Each
 * method checks its input, looks the service up, and passes an anonymous LoadCallback. That
 * LoadCallback casts the untyped result and forwards either success or the failure code, reason
 * and Throwable. Several methods also override getRequestBuilder to set a per-request timeout.
 * pullVideoConferenceList answers locally, and checkEngineIndex reduces an Integer reply to a
 * boolean. There is no shared mutable state and no required call order.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.ReservedVideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ReservedVideoConferenceOperationModel;
import com.alibaba.android.teleconf.sdk.idl.model.ReservedVideoConferenceOperationResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ReservedVideoConferencePullModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceQueryModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceMemberListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceOperationResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferencePullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferencePullMembersModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceQueryModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceStatusModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoHistoryConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VoipConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.VoipConferenceProfileModel;
import com.alibaba.android.teleconf.sdk.idl.service.VideoConfMgrIService;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

import java.util.ArrayList;
import java.util.List;

public class VideoConferenceApi {
    private static final int shortTimeoutMs = 1000;
    private static final int defaultTimeoutMs = 10000;
    private static final int controlTimeoutMs = 3000;

    /**
     * The constructor does nothing; every method is static, so no instance is needed to use this
     * class.
     */
    public VideoConferenceApi() {
    }

    public static void createVideoConference(final VideoConferenceCreateModel model, final ConfCallbacks.StateCallback<VideoConferenceCreateResultModel> callback) {
        // A null model makes the method return at once without touching the service or the
        // callback, so the caller is never answered. The same happens when ServiceFactory yields
        // no service.
        if (model == null) {
        }
        else {
            // The service is looked up on every call rather than kept in a field, so each request
            // uses whatever ServiceFactory returns at that moment.
            VideoConfMgrIService service = ServiceFactory.get(VideoConfMgrIService.class);
            if (service != null) {
                // The anonymous LoadCallback adapts the service's reply: an untyped Object on
                // success, or an error code, reason and Throwable on failure, becomes the matching
                // typed StateCallback call.
                service.createConference(model, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        // The cast expects a VideoConferenceCreateResultModel. A null result
                        // reaches onSuccess as null, while an object of another type would throw
                        // ClassCastException inside this callback instead of reaching onFailure.
                        VideoConferenceCreateResultModel result = (VideoConferenceCreateResultModel) o;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                    }

                    @Override
                    public void onException(String code, String reason, Throwable exception) {
                        // Failure details pass to the caller unchanged. With a null callback both
                        // success and failure are dropped, so a caller may pass null when it does
                        // not need the outcome.
                        if (callback != null) {
                            callback.onFailure(code, reason, exception);
                        }

                    }
                });
            }

        }
    }

    /**
     * Sends a status indication through statusIndication and reports a
     * VideoConferenceOperationResultModel. It follows the same null-model, null-service and cast
     * rules as createVideoConference.
     */
    public static void updateConferenceStatus(final VideoConferenceStatusModel model, final ConfCallbacks.StateCallback<VideoConferenceOperationResultModel> callback) {
        if (model == null) {
        }
        else {
            VideoConfMgrIService service = ServiceFactory.get(VideoConfMgrIService.class);
            if (service != null) {
                service.statusIndication(model, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        VideoConferenceOperationResultModel result = (VideoConferenceOperationResultModel) o;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                    }

                    @Override
                    public void onException(String code, String reason, Throwable exception) {
                        if (callback != null) {
                            callback.onFailure(code, reason, exception);
                        }

                    }
                });
            }

        }
    }

    /**
     * Forwards a control request through controlConference. It is the only call here given a
     * timeout of 3000, between the 1000 used for deletes and the 10000 used for list and profile
     * queries.
     */
    public static void controlVideoConference(final VideoConferenceControlModel model, final ConfCallbacks.StateCallback<VideoConferenceOperationResultModel> callback) {
        if (model == null) {
        }
        else {
            VideoConfMgrIService service = ServiceFactory.get(VideoConfMgrIService.class);
            if (service != null) {
                service.controlConference(model, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        VideoConferenceOperationResultModel result = (VideoConferenceOperationResultModel) o;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                    }

                    @Override
                    public void onException(String code, String reason, Throwable exception) {
                        if (callback != null) {
                            callback.onFailure(code, reason, exception);
                        }

                    }

                    // Overriding getRequestBuilder changes only the timeout and keeps whatever
                    // else the superclass builder carries. If the superclass yields null, null is
                    // returned and no timeout is set.
                    @Override
                    public Request.Builder getRequestBuilder() {
                        Request.Builder builder = super.getRequestBuilder();
                        if (builder != null) {
                            builder.timeout(3000L);
                        }

                        return builder;
                    }
                });
            }

        }
    }

    /**
     * The model's contents are never read; it only has to be non-null. When a callback is given,
     * it runs on the calling thread before this method returns.
     */
    public static void pullVideoConferenceList(VideoConferencePullListModel model, final ConfCallbacks.StateCallback<VideoConferenceListResultModel> callback) {
        if (model == null) {
        }
        else {
            // Answers locally with an empty list; the service is not queried.
            if (callback != null) {
                VideoConferenceListResultModel result = new VideoConferenceListResultModel();
                // Each call builds a new result with code 200 and its own empty ArrayList, so a
                // caller that adds to the list does not affect later replies.
                result.code = 200;
                result.videoConfs = new ArrayList<>();
                callback.onSuccess(result);
            }

        }
    }

    /**
     * Fetches the member list of a conference through pullMembers, using the default request
     * builder. A null model or a missing service produces no callback.
     */
    public static void pullConferenceMembers(VideoConferencePullMembersModel model, final ConfCallbacks.StateCallback<VideoConferenceMemberListResultModel> callback) {
        if (model == null) {
        }
        else {
            VideoConfMgrIService service = ServiceFactory.get(VideoConfMgrIService.class);
            if (service != null) {
                service.pullMembers(model, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        VideoConferenceMemberListResultModel result = (VideoConferenceMemberListResultModel) o;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                    }

                    @Override
                    public void onException(String code, String reason, Throwable exception) {
                        if (callback != null) {
                            callback.onFailure(code, reason, exception);
                        }

                    }
                });
            }

        }
    }

    /**
     * Forwards a reserved-conference operation through operateReservedVideoConference, with no
     * timeout override. The result is cast to ReservedVideoConferenceOperationResultModel.
     */
    public static void operateReservedConference(ReservedVideoConferenceOperationModel model, final ConfCallbacks.StateCallback<ReservedVideoConferenceOperationResultModel> callback) {
        if (model == null) {
        }
        else {
            VideoConfMgrIService service = ServiceFactory.get(VideoConfMgrIService.class);
            if (service != null) {
                service.operateReservedVideoConference(model, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        ReservedVideoConferenceOperationResultModel result = (ReservedVideoConferenceOperationResultModel) o;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                    }

                    @Override
                    public void onException(String code, String reason, Throwable exception) {
                        if (callback != null) {
                            callback.onFailure(code, reason, exception);
                        }

                    }
                });
            }

        }
    }

    /**
     * Only uid and count are checked. For example, (uid 5, conversationId 0, count 20) is sent as
     * is, while (uid 5, conversationId 7, count 0) returns without a callback. conversationId goes
     * through with no range check, and no timeout override is applied.
     */
    public static void queryConferenceHistory(long uid, long conversationId, int count, final ConfCallbacks.StateCallback<VideoHistoryConferenceListResultModel> callback) {
        if (uid > 0L && count > 0) {
            VideoConfMgrIService service = ServiceFactory.get(VideoConfMgrIService.class);
            if (service != null) {
                service.queryConferenceList(uid, conversationId, count, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        VideoHistoryConferenceListResultModel result = (VideoHistoryConferenceListResultModel) o;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                    }

                    @Override
                    public void onException(String code, String reason, Throwable exception) {
                        if (callback != null) {
                            callback.onFailure(code, reason, exception);
                        }

                    }
                });
            }

        }
    }

    /**
     * Queries the service through pullConferenceListV2 and reports the same
     * VideoConferenceListResultModel type as pullVideoConferenceList, which answers locally
     * instead.
     */
    public static void queryVideoConferenceList(VideoConferenceQueryModel param, final ConfCallbacks.StateCallback<VideoConferenceListResultModel> callback) {
        if (param == null) {
        }
        else {
            VideoConfMgrIService service = ServiceFactory.get(VideoConfMgrIService.class);
            if (service != null) {
                service.pullConferenceListV2(param, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        VideoConferenceListResultModel result = (VideoConferenceListResultModel) o;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                    }

                    @Override
                    public void onException(String code, String reason, Throwable exception) {
                        if (callback != null) {
                            callback.onFailure(code, reason, exception);
                        }

                    }

                    // List and profile queries all set the timeout to 10000, the same figure as
                    // defaultTimeoutMs.
                    @Override
                    public Request.Builder getRequestBuilder() {
                        Request.Builder builder = super.getRequestBuilder();
                        if (builder != null) {
                            builder.timeout(10000L);
                        }

                        return builder;
                    }
                });
            }

        }
    }

    /**
     * Pulls the reserved-conference list through pullReservedVideoConferenceList with a timeout of
     * 10000. A null param returns silently.
     */
    public static void pullReservedConferenceList(ReservedVideoConferencePullModel param, final ConfCallbacks.StateCallback<ReservedVideoConferenceListResultModel> callback) {
        if (param == null) {
        }
        else {
            VideoConfMgrIService service = ServiceFactory.get(VideoConfMgrIService.class);
            if (service != null) {
                service.pullReservedVideoConferenceList(param, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        ReservedVideoConferenceListResultModel result = (ReservedVideoConferenceListResultModel) o;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                    }

                    @Override
                    public void onException(String code, String reason, Throwable exception) {
                        if (callback != null) {
                            callback.onFailure(code, reason, exception);
                        }

                    }

                    @Override
                    public Request.Builder getRequestBuilder() {
                        Request.Builder builder = super.getRequestBuilder();
                        if (builder != null) {
                            builder.timeout(10000L);
                        }

                        return builder;
                    }
                });
            }

        }
    }

    /**
     * Fetches one conference's profile through pullVideoConferenceInfo with a timeout of 10000. A
     * non-profile result would fail in the cast.
     */
    public static void getVideoConferenceProfile(VideoConferenceGetModel param, final ConfCallbacks.StateCallback<VideoConferenceProfileModel> callback) {
        if (param == null) {
        }
        else {
            VideoConfMgrIService service = ServiceFactory.get(VideoConfMgrIService.class);
            if (service != null) {
                service.pullVideoConferenceInfo(param, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        VideoConferenceProfileModel videoConferenceProfile = (VideoConferenceProfileModel) o;
                        if (callback != null) {
                            callback.onSuccess(videoConferenceProfile);
                        }

                    }

                    @Override
                    public void onException(String code, String reason, Throwable exception) {
                        if (callback != null) {
                            callback.onFailure(code, reason, exception);
                        }

                    }

                    @Override
                    public Request.Builder getRequestBuilder() {
                        Request.Builder builder = super.getRequestBuilder();
                        if (builder != null) {
                            builder.timeout(10000L);
                        }

                        return builder;
                    }
                });
            }

        }
    }

    /**
     * Runs the combined list query through uniQueryVideoConferenceList with a timeout of 10000,
     * following the same null rules as the other wrappers.
     */
    public static void uniQueryConferenceList(UniVideoConferenceQueryModel param, final ConfCallbacks.StateCallback<UniVideoConferenceListResultModel> callback) {
        if (param == null) {
        }
        else {
            VideoConfMgrIService service = ServiceFactory.get(VideoConfMgrIService.class);
            if (service != null) {
                service.uniQueryVideoConferenceList(param, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        UniVideoConferenceListResultModel result = (UniVideoConferenceListResultModel) o;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                    }

                    @Override
                    public void onException(String code, String reason, Throwable exception) {
                        if (callback != null) {
                            callback.onFailure(code, reason, exception);
                        }

                    }

                    @Override
                    public Request.Builder getRequestBuilder() {
                        Request.Builder builder = super.getRequestBuilder();
                        if (builder != null) {
                            builder.timeout(10000L);
                        }

                        return builder;
                    }
                });
            }

        }
    }

    /**
     * Requires a positive uid and a non-null, non-empty id list; otherwise it returns without a
     * callback. The service answers with an Integer, which is reduced to a yes-or-no answer.
     */
    public static void checkEngineIndex(long uid, List<Long> conferenceIdList, final ConfCallbacks.StateCallback<Boolean> callback) {
        if (uid > 0L && conferenceIdList != null && !conferenceIdList.isEmpty()) {
            VideoConfMgrIService service = ServiceFactory.get(VideoConfMgrIService.class);
            if (service != null) {
                service.getEngineIndex(uid, conferenceIdList, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        Integer indexValue = (Integer) o;
                        // Only a positive Integer yields true: 3 gives true, while 0, -1 or null
                        // give false. A non-Integer result would throw ClassCastException here.
                        boolean hasIndex = false;
                        if (indexValue != null && indexValue > 0) {
                            hasIndex = true;
                        }

                        if (callback != null) {
                            callback.onSuccess(hasIndex);
                        }

                    }

                    @Override
                    public void onException(String code, String reason, Throwable exception) {
                        if (callback != null) {
                            callback.onFailure(code, reason, exception);
                        }

                    }
                });
            }

        }
    }

    /**
     * Besides a non-null param, this method needs param.conferenceIdList to be non-null and
     * non-empty. An empty list returns silently, so the service never receives a delete with no
     * ids.
     */
    public static void uniDeleteConferenceRecord(UniVideoConferenceDeleteModel param, final ConfCallbacks.StateCallback<UniVideoConferenceDeleteResultModel> callback) {
        if (param != null && param.conferenceIdList != null && !param.conferenceIdList.isEmpty()) {
            VideoConfMgrIService service = ServiceFactory.get(VideoConfMgrIService.class);
            if (service != null) {
                service.uniDeleteVideoConferenceRecord(param, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        UniVideoConferenceDeleteResultModel result = (UniVideoConferenceDeleteResultModel) o;
                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                    }

                    @Override
                    public void onException(String code, String reason, Throwable exception) {
                        if (callback != null) {
                            callback.onFailure(code, reason, exception);
                        }

                    }

                    // A timeout of 1000 is the shortest in this class, the same figure as
                    // shortTimeoutMs. A delete that the service does not answer in time is
                    // therefore reported sooner than a query would be.
                    @Override
                    public Request.Builder getRequestBuilder() {
                        Request.Builder builder = super.getRequestBuilder();
                        if (builder != null) {
                            builder.timeout(1000L);
                        }

                        return builder;
                    }
                });
            }

        }
    }

    /**
     * Works like getVideoConferenceProfile but goes through pullVoipConferenceInfo and reports a
     * VoipConferenceProfileModel, also with a timeout of 10000.
     */
    public static void getVoipConferenceProfile(VoipConferenceGetModel param, final ConfCallbacks.StateCallback<VoipConferenceProfileModel> callback) {
        if (param == null) {
        }
        else {
            VideoConfMgrIService service = ServiceFactory.get(VideoConfMgrIService.class);
            if (service != null) {
                service.pullVoipConferenceInfo(param, new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object o) {
                        VoipConferenceProfileModel voipConferenceProfileModel = (VoipConferenceProfileModel) o;
                        if (callback != null) {
                            callback.onSuccess(voipConferenceProfileModel);
                        }

                    }

                    @Override
                    public void onException(String code, String reason, Throwable exception) {
                        if (callback != null) {
                            callback.onFailure(code, reason, exception);
                        }

                    }

                    @Override
                    public Request.Builder getRequestBuilder() {
                        Request.Builder builder = super.getRequestBuilder();
                        if (builder != null) {
                            builder.timeout(10000L);
                        }

                        return builder;
                    }
                });
            }

        }
    }
}
