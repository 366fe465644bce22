/*
 * Serves a web page's JS API calls about one ding. The calls cover loading its detail, opening its
 * conversation or read-status list, withdrawing, deleting or marking it read, previewing its files
 * and images, playing or stopping audio clips, and checking text for sensitive words. process
 * validates the request, dispatches on the API name and answers a JsApiCallback2, usually
 * asynchronously through DingInnerService or DingService results. loadDingDetail stores the built
 * item in currentDing, and the read-status, attachment-preview and image-preview calls read it, so
 * they only see ding data after a detail load has succeeded. currentAudio and lastAudioPath
 * persist between play calls so that repeating a path toggles that clip.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.android.ding.components.dinglist.DingListComponentPresenter;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;
import com.alibaba.taurus.ding.tools.DingAudioPlayer;
import com.alibaba.taurus.im.DingService;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.taurus.im.base.dingvo.AudioDing;
import com.alibaba.taurus.im.base.dingvo.DingAttachment;
import com.alibaba.taurus.im.base.dingvo.FileDing;
import com.alibaba.taurus.im.base.dingvo.URLDing;
import com.alibaba.taurus.im.base.model.ding.DingModel;

import java.util.Arrays;
import java.util.List;

public class DingCommentJsApi implements JsApiHandler {
    public static final String TAG = "JsApiDingCommentServiceImpl";

    /**
     * Each name is a case label in process and is also listed in getApiNameList, so adding an API
     * needs both places.
     */
    public static final String API_LOAD_DING_DETAIL = "loadDingDetail";
    public static final String API_ACTIVATE_CONVERSATION = "activateConversation";
    public static final String API_OPEN_READ_STATUS_VIEWER = "openReadStatusViewer";
    public static final String API_WITHDRAW_DING = "withdrawDing";
    public static final String API_DELETE_DING = "deleteDing";
    public static final String API_MODIFY_DING = "modifyDing";
    public static final String API_MARK_DING_AS_READ = "markDingAsRead";
    public static final String API_PREVIEW_DING_ATTACHMENT_FILE = "previewDingAttachmentFile";
    public static final String API_PREVIEW_DING_IMAGE = "previewDingImage";
    public static final String API_PLAY_DING_AUDIO = "playDingAudio";
    public static final String API_STOP_DING_AUDIO = "stopDingAudio";
    public static final String API_SENSITIVE_WORD_DETECTION = "sensitiveWordDetection";


    /**
     * Playback state of the clip last started through playDingAudio; the progress listener in
     * playAudio writes its percentage here, and it is replaced whenever a new path arrives.
     */
    private AudioPlayState currentAudio;
    /**
     * Path of the clip last started; process compares the incoming path with it to choose between
     * toggling the current clip and starting a new one.
     */
    private String lastAudioPath;

    /**
     * api方法列表
     */
    @Override
    public List<String> getApiNameList() {
        // Lists all twelve API constants; Arrays.asList returns a fixed-size list.
        return Arrays.asList(API_LOAD_DING_DETAIL,
                API_ACTIVATE_CONVERSATION,
                API_OPEN_READ_STATUS_VIEWER,
                API_WITHDRAW_DING,
                API_DELETE_DING,
                API_MARK_DING_AS_READ,
                API_PREVIEW_DING_ATTACHMENT_FILE,
                API_PREVIEW_DING_IMAGE,
                API_PLAY_DING_AUDIO,
                API_STOP_DING_AUDIO,
                API_SENSITIVE_WORD_DETECTION,
                API_MODIFY_DING);
    }

    /**
     * Item built from the last successful detail fetch; null until loadDingDetail or the
     * read-status viewer builds one, and a failed rebuild keeps the previous value.
     */
    private DingListItemVO currentDing;

    /**
     * Returns false only when api is empty or request is null and there is no callback to fail;
     * every other path returns true, including unknown names and null params. Failure codes used
     * here are "2" for bad arguments, "3" for a missing dingId, "7" for a disabled modify switch
     * and "9" for service or build errors.
     */
    @Override
    public boolean process(String api, final ApiRequest2 request, final JsApiCallback2 callback) {
        if (TextUtils.isEmpty(api) || request == null) {
            if (callback != null) {
                callback.fail("2");
                return true;
            }
            return false;
        }

        // Every case reads its arguments from this object, so a null params is answered once with
        // code "2" before dispatch.
        final JSONObject params = request.getParams();

        if (params == null) {
            if (callback != null) {
                callback.failWithMessage("2", "params is null");
            }

            return true;
        }

        switch (api) {
            case API_LOAD_DING_DETAIL: {
                // The detail is answered asynchronously by loadDingDetail; an empty dingId fails
                // with "3" at once.
                String dingId = params.getString("dingId");
                if (!TextUtils.isEmpty(dingId)) {
                    loadDingDetail(dingId, callback);
                } else {
                    if (callback != null) {
                        callback.fail("3");
                    }
                }
            }
            break;
            case API_MODIFY_DING:
                final String dingId = params.getString("dingId");
                // The feature switch is checked before dingId, so a disabled switch reports "7"
                // even when dingId is empty.
                if (!FeatureSwitch6.isModifyDingEnabled()) {
                    callback.fail("7");
                    TaurusLogger3.error(TAG, "MODIFY_DING:enableModifyDing is false:" + dingId);
                    return true;
                }

                if (!TextUtils.isEmpty(dingId)) {
                    navigateModifyDing(request.getContext(), dingId, callback);
                } else {
                    if (callback != null) {
                        callback.fail("3");
                    }
                }
                break;
            case API_ACTIVATE_CONVERSATION: {
                // With both cid and mid the page jumps to that message; with only cid it opens the
                // conversation page. Only a missing cid answers the callback.
                String cid = params.getString("cid");
                String mid = params.getString("mid");
                if (!TextUtils.isEmpty(cid)) {
                    if (!TextUtils.isEmpty(mid)) {
                        FeatureSwitch6.navigateToConversation(request.getContext(), cid, mid);
                    } else {
                        IMInterface.getInterfaceImpl().navToConversationPage(request.getContext(), cid, false);
                    }
                } else {
                    if (callback != null) {
                        callback.fail("2");
                    }
                }

            }
            break;
            case API_OPEN_READ_STATUS_VIEWER:

                // This case never answers the callback; it needs a ding loaded earlier and only
                // logs when there is none.
                if (currentDing == null) {
                    TaurusLogger3.warn(TAG, "OPEN_READ_UNDRAD_LIST:dingListItemVO is empty");
                    break;
                }
                DingInnerService dingService = ServiceLocator2.getService(DingInnerService.class);
                if (dingService != null && currentDing != null) {
                    // The detail is fetched again so that the list is opened from the latest state
                    // rather than from the cached item.
                    dingService.getDingDetail(currentDing.dingId, new ResultCallback<DingModel>() {
                        @Override
                        public void onSuccess(DingModel ding) {
                            if (ding != null) {
                                // A withdrawn ding shows a toast and opens no list.
                                if ("withdrawn".equals(ding.dingStatus)) {
                                    if (request != null && request.getContext() != null) {
                                        ToastUtil.show(request.getContext(), 0, request.getContext().getString(AppResources11.string.ding_attachent_withdrawn_tip));
                                    }
                                    return;
                                }
                                // If rebuilding fails, the earlier currentDing stays and the list
                                // still opens with it.
                                try {
                                    DingListComponentPresenter dingListPresenter = new DingListComponentPresenter();
                                    currentDing = dingListPresenter.buildDingItem(ding);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            FeatureSwitch6.openReadStatusList(request.getContext(), currentDing);
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            // On a fetch error the list opens with the cached item.
                            FeatureSwitch6.openReadStatusList(request.getContext(), currentDing);
                            TaurusLogger3.warn(TAG, "OPEN_READ_UNDRAD_LIST: dingListItemVO is empty");
                        }
                    });
                }
                break;
            case API_MARK_DING_AS_READ:
                // An empty scene falls back to "list" inside markDingAsRead; an empty dingId is
                // only logged and leaves the callback unanswered, as do the withdraw and delete
                // cases below.
                String dingId1 = params.getString("dingId");
                String scene = params.getString("scene");
                if (!TextUtils.isEmpty(dingId1)) {
                    markDingAsRead(dingId1, scene, callback);
                } else {
                    TaurusLogger3.warn(TAG, "MARK_READ:dingId is empty");
                }
                break;

            case API_WITHDRAW_DING:
                String dingId2 = params.getString("dingId");
                if (!TextUtils.isEmpty(dingId2)) {
                    recallDing(dingId2, callback);
                } else {
                    TaurusLogger3.warn(TAG, "WITH_DRAW:dingId is empty");
                }
                break;

            case API_DELETE_DING:
                String dingId3 = params.getString("dingId");
                if (!TextUtils.isEmpty(dingId3)) {
                    deleteDing(dingId3, callback);
                } else {
                    TaurusLogger3.warn(TAG, "DELETE_DING:dingId is empty");
                }
                break;
            case API_PREVIEW_DING_ATTACHMENT_FILE: {
                String dentryId = params.getString("dentryId");
                String spaceId = params.getString("spaceId");
                String cid = params.getString("cid");
                String mid = params.getString("mid");
                // With dentryId and spaceId the file must match the loaded ding. For an
                // AttachmentDing the first attachment whose ids both match is previewed; for a
                // FileDing its single file must match. A mismatch fails with "2". When no ding of
                // either type is loaded, the file is previewed with a placeholder name and size.
                // Example: asking for d1/s1 against attachments [d0/s1, d1/s1] skips the first and
                // previews the second.
                if (!TextUtils.isEmpty(dentryId) && !TextUtils.isEmpty(spaceId)) {
                    if (currentDing != null && currentDing.vo instanceof AttachmentDing) {
                        AttachmentDing attachmentDing = (AttachmentDing) currentDing.vo;
                        boolean previewed = false;
                        for (DingAttachment attachment : attachmentDing.attachments) {
                            // Both ids must match; a matching dentryId alone is skipped.
                            if(!TextUtils.equals(attachment.dentryId, dentryId) || !TextUtils.equals(attachment.spaceId,spaceId)) continue;
                            DingUtils2.previewSpaceFile(dentryId, spaceId, attachment.fileName, attachment.fileSize);
                            callback.success(null);
                            previewed = true;
                            break;
                        }
                        // The flag separates a completed loop with no match from a preview that
                        // already answered success.
                        if (!previewed) {
                            callback.fail("2");
                        }
                    } else if (currentDing != null && currentDing.vo instanceof FileDing ) {
                        FileDing fileDing = (FileDing) currentDing.vo;
                        if(TextUtils.equals(fileDing.dentryId, dentryId) && TextUtils.equals(fileDing.spaceId,spaceId)){
                            DingUtils2.previewSpaceFile(dentryId, spaceId, fileDing.fileName, fileDing.fileSize);
                            callback.success(null);
                        } else {
                            callback.fail("2");
                        }
                    } else {
                        // Only this branch catches preview errors; they fail with "9".
                        try {
                            DingUtils2.previewSpaceFile(dentryId, spaceId,"未知文件", 10L);
                            callback.success(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.fail("9");
                        }
                    }
                } else if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(mid)) {
                    FeatureSwitch6.navigateToConversation(request.getContext(), cid, mid);
                    callback.success(null);
                } else {
                    callback.fail("2");
                }
            }

            break;
            case API_PREVIEW_DING_IMAGE: {
                String cid = params.getString("cid");
                String mid = params.getString("mid");
                // mediaId is only null-checked, so an empty string passes. The preview info is
                // filled from currentDing.
                if (currentDing != null && !TextUtils.isEmpty(cid) && !TextUtils.isEmpty(mid) && params.getString("mediaId") != null) {
                    ImagePreviewInfo info = new ImagePreviewInfo();
                    info.sourceId = currentDing.sourceId;
                    info.msgId = currentDing.ext != null ? currentDing.ext.msgId : "";
                    // Example: msgId "123" gives "123.jpg"; with no ext the msgId is "" and the
                    // name is ".jpg".
                    info.fileName = info.msgId +".jpg";
                    info.fileSize = 0L;
                    // The media id is turned into a secure URL first, and then the item's
                    // parameters are appended.
                    info.url = getImageUrl(DingUtils2.toSecureUrl(params.getString("mediaId")),currentDing);
                    info.contentType = currentDing.dingContentType;
                    FeatureSwitch6.openImagePreview(request.getContext(), info);
                    callback.success(null);
                } else {
                    callback.fail("2");
                }
            }
            break;
            case API_PLAY_DING_AUDIO: {
                String path = params.getString("path");
                if (!TextUtils.isEmpty(path)) {
                    // Repeating the path toggles: state 1 stops the clip and reports didStop, and
                    // any other state resets the player and replays the stored clip from
                    // currentAudio. Example: play "a", play "a" again while it sounds (stop), then
                    // play "a" a third time (replay).
                    if (TextUtils.equals(path, lastAudioPath)) {
                        int audioStatus = DingAudioPlayer.getInstance().getPlayState();
                        if (audioStatus == 1) {
                            stopAudio();
                            notifyAudioStopped(callback);
                        } else {
                            resetAudio();
                            playAudio(currentAudio, callback);
                        }
                    } else {
                        // A new path builds a fresh clip with progress 0 and resets the player
                        // before starting, so a clip already playing is replaced.
                        AudioDing audioDing = new AudioDing(path, 100L);
                        currentAudio = new AudioPlayState(audioDing, 0);
                        resetAudio();
                        playAudio(currentAudio, callback);
                        // Recorded after playback starts, so the next call with this path takes
                        // the toggle branch.
                        lastAudioPath = path;
                    }
                } else {
                    callback.fail("2");
                }

            }
            break;
            case API_STOP_DING_AUDIO: {
                // The player is stopped only in state 1, but didStop is reported in every case.
                int audioStatus = DingAudioPlayer.getInstance().getPlayState();
                if (audioStatus == 1) {
                    stopAudio();
                }

                notifyAudioStopped(callback);
            }
            break;
            case API_SENSITIVE_WORD_DETECTION: {
                String text = params.getString("text");
                // Text that fails the check is answered with "-100" and a localized
                // sensitive-words message; otherwise success carries errorCode "0" and an empty
                // errorMessage.
                if (DingUtils2.checkText(text)) {
                    callback.failWithMessage("-100", AppContext2.getApplication().getString(AppResources11.string.im_group_annc_sensitive_words));
                } else {
                    JSONObject data = new JSONObject();
                    data.put("errorCode","0");
                    data.put("errorMessage","");
                    callback.success(data);
                }
            }
            break;

            // Unrecognised names are not answered, yet process still returns true.
            default:
                break;
        }

        return true;
    }

    private String getImageUrl(String url, DingListItemVO bean) {
        return DingUtils2.appendItemParams(url, bean);
    }

    /**
     * Answers the page with errorCode "0" as soon as the detail arrives and then opens the create
     * page in modify mode, passing the fetched model. If the service lookup returns null, the
     * callback is never answered.
     */
    private void navigateModifyDing(final Context context, final String dingId, final JsApiCallback2 callback) {
        DingInnerService dingService = ServiceLocator2.getService(DingInnerService.class);
        if (dingService != null) {
            dingService.getDingDetail(dingId, new ResultCallback<DingModel>() {
                @Override
                public void onSuccess(final DingModel model) {
                    JSONObject result = new JSONObject();
                    result.put("errorCode", "0");
                    result.put("errorMessage", "");
                    callback.success(result);
                    // Posting to the main handler runs the navigation on the main thread,
                    // whichever thread delivers onSuccess.
                    ThreadPool.mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Router.getInstance()
                                    .build("/ding/create")
                                    .withSerializable("DingDetailInfo", model)
                                    .withString("DingSourceType","modify_ding")
                                    .navigation(context != null ? context : AppContext2.getApplication().getApplicationContext());
                        }
                    });
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    if (callback != null) {
                        callback.failWithMessage("9", "modifyDing error:" + dingId);
                    }
                }
            });
        }
    }


    /**
     * Fetches the detail, rebuilds currentDing from it and answers with toDingJson. A null model
     * or a build exception fails with "9", and no service means no answer.
     */
    private void loadDingDetail(final String dingId, final JsApiCallback2 callback) {
        DingInnerService dingService = ServiceLocator2.getService(DingInnerService.class);
        if (dingService != null) {
            dingService.getDingDetail(dingId, new ResultCallback<DingModel>() {
                @Override
                public void onSuccess(final DingModel model) {
                    if (model != null) {
                        try {
                            DingListComponentPresenter dingListPresenter = new DingListComponentPresenter();
                            currentDing = dingListPresenter.buildDingItem(model);
                            // The type check reads the item just assigned, so the assignment must
                            // come first.
                            if (currentDing.vo instanceof URLDing) {
                                final URLDing urlDing = (URLDing) currentDing.vo;
                                if (TextUtils.equals("groupAnnouncement", urlDing.bizType)) {
                                    // Group-announcement URLs are loaded asynchronously, and the
                                    // answer waits until the URL is known.
                                    FeatureSwitch6.loadAnnouncementUrl(currentDing, new ResultCallback<String>() {
                                        @Override
                                        public void onSuccess(String url) {
                                            // Both url fields are set because toDingJson
                                            // serialises the same vo object that currentDing
                                            // holds.
                                            urlDing.url = url;
                                            urlDing.URL = url;
                                            if (callback != null) {
                                                callback.success(toDingJson(model));
                                            }
                                        }

                                        @Override
                                        public void onError(ErrorInfo errorInfo) {
                                            if (errorInfo != null) {
                                                TaurusLogger3.error(TAG, "getAnnoucementUrl:" + errorInfo.code + "#" + errorInfo.message);
                                            }
                                            if (callback != null) {
                                                // A failed URL load still answers success, with both
                                                // URL fields cleared to "".
                                                urlDing.url = "";
                                                urlDing.URL = "";
                                                callback.success(toDingJson(model));
                                            }
                                        }
                                    });
                                } else {
                                    if (callback != null) {
                                        callback.success(toDingJson(model));
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.success(toDingJson(model));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.failWithMessage("9", "buildDingItem error");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.failWithMessage("9", "data error:" + dingId);
                        }
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    TaurusLogger3.error(TAG, "getDingDetail:" + errorInfo.code + "#" + errorInfo.message);
                    if (callback != null) {
                        callback.failWithMessage("9", "recallDing error:" + dingId);
                    }
                }
            });
        }
    }

    /**
     * Withdraws the ding through the service; success answers with null data and errors answer
     * "9". No service means no answer.
     */
    private void recallDing(final String dingId, final JsApiCallback2 callback) {
        DingInnerService dingService = ServiceLocator2.getService(DingInnerService.class);
        if (dingService != null) {
            dingService.recallDing(dingId, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (callback != null) {
                        callback.success(null);
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    TaurusLogger3.error(TAG, "recallDing:" + errorInfo.code + "#" + errorInfo.message);
                    if (callback != null) {
                        callback.failWithMessage("9", "recallDing error:" + dingId);
                    }
                }
            });
        }
    }

    /**
     * Deletes the ding with the same answer pattern as recallDing.
     */
    private void deleteDing(final String dingId, final JsApiCallback2 callback) {
        DingInnerService dingService = ServiceLocator2.getService(DingInnerService.class);
        if (dingService != null) {
            dingService.deleteDing(dingId, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (callback != null) {
                        callback.success(null);
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    TaurusLogger3.error(TAG, "dingDelete:" + errorInfo.code + "#" + errorInfo.message);

                    if (callback != null) {
                        callback.failWithMessage("9", "deleteDing error:" + dingId);
                    }
                }
            });
        }
    }


    /**
     * Uses DingService rather than DingInnerService. A null or empty scene is sent as "list",
     * while any other scene passes through unchanged.
     */
    private void markDingAsRead(final String dingId, String scene, final JsApiCallback2 callback) {
        DingService dingService = ServiceLocator2.getService(DingService.class);
        if (dingService != null) {
            dingService.requestDingEnabled(dingId, TextUtils.isEmpty(scene) ? "list" : scene, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (callback != null) {
                        callback.success(null);
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    TaurusLogger3.error(TAG, "markRead:" + errorInfo.code + "#" + errorInfo.message);
                    if (callback != null) {
                        callback.failWithMessage("9", "markRead error:" + dingId);
                    }
                }
            });
        }
    }

    private void stopAudio() {
        DingAudioPlayer.getInstance().stop();
    }

    /**
     * Called before every play so that the player starts clean, both for a replay and for a new
     * clip.
     */
    private void resetAudio() {
        DingAudioPlayer.getInstance().reset();
    }

    /**
     * Tells the page that playback is stopped, as the play API does when it toggles a playing
     * clip off and the stop API always does.
     */
    private static void notifyAudioStopped(JsApiCallback2 callback) {
        // The state string is the only field; the page reads it as the audio state.
        JSONObject result = new JSONObject();
        result.put("audioPlayerState","didStop");
        callback.success(result);
    }


    /**
     * A null state returns without answering. The page receives didFinish only when the clip
     * completes; start, error, pause and stop events are ignored.
     */
    private void playAudio(final AudioPlayState currentAudio, final JsApiCallback2 callback) {
        if (currentAudio == null) {
            return;
        }
        DingAudioPlayer.getInstance().play(currentAudio.audio, new DingAudioPlayer.PlayListener() {
            @Override
            public void onProgress(Object tag, int progress, int total) {
                // The progress is stored as a percentage, for example 30 of 120 gives 25. With
                // total 0, a progress of 0 yields NaN, which casts to 0, and a positive progress
                // yields Integer.MAX_VALUE.
                currentAudio.progress = (int) (progress * 100f / total);
            }

            @Override
            public void onComplete(Object tag) {
                JSONObject result = new JSONObject();
                result.put("audioPlayerState","didFinish");
                callback.success(result);
            }

            @Override
            public void onStart(Object tag) {
            }

            @Override
            public void onError(Object tag, int status) {
            }

            @Override
            public void onPause(Object tag) {
            }

            @Override
            public void onStop(Object tag) {
            }
        });
    }

    /**
     * Mixes model fields with currentDing.vo, so it must run after currentDing has been built from
     * the same model. Both body and dingBody carry vo, both unread keys carry unReadCommentCount,
     * and text is always empty.
     */
    private JSONObject toDingJson(DingModel model) {
        JSONObject result = new JSONObject();
        result.put("body", currentDing.vo);
        result.put("creator", JSONObject.toJSON(model.creator));
        result.put("receivers", JSONObject.toJSON(model.receivers));
        result.put("createTime", model.createTime);
        result.put("dingId", model.dingId);
        result.put("source", JSONObject.toJSON(model.source));
        result.put("textType", model.textType);
        result.put("dingStatus", model.dingStatus);
        result.put("bodyType", model.bodyType);
        result.put("dingBodyContentType", model.newDingBodyContentType);
        result.put("dingBodyTextType", model.newDingTextType);
        result.put("text", "");
        result.put("attachments", model.dingId);
        result.put("dingBody", currentDing.vo);
        result.put("scheduleTime", model.scheduleTime);
        result.put("additionalTypes", model.additionalTypes);
        result.put("commentCount", model.commentCount);
        result.put("unreadCommentCount", model.unReadCommentCount);
        result.put("commentsUnread", model.unReadCommentCount);
        result.put("dingSendType", model.notifyType);
        return result;
    }

}
