/*
 * Drives sharing a cloud document into a conference, either picked in a mini-app page or opened
 * from a link. openDocSelectPage subscribes to the doc channel and opens the picker, and the
 * chosen document comes back through handleEvent into onChooseDentry. That path runs a
 * flash-sharing permission pre-check, then either hands the document to the collaborative manager
 * or starts a lightning share over RPC. A successful share is followed by a permission lookup that
 * sets the auth type, and then a main-thread step that may ask before replacing another sharer.
 * The static helpers parse document URLs, build JSON parameters and report share events.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingPreCheckParam;
import com.alibaba.android.mozisdk.mozi.idl.models.FlashSharingPreCheckVO;
import com.alibaba.android.mozisdk.mozi.idl.models.LightningShareStartParam;
import com.alibaba.android.mozisdk.mozi.idl.models.LightningShareStartVO;
import com.alibaba.android.mozisdk.mozi.idl.service.DingTalkDocPortalIService;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectDocHelper implements IUniSubscriber {
    private static final String TAG = "SelectDocHelper";

    private static final String CHANNEL_DINGDOC = "channel.dingdoc";
    private static final String CHANNEL_CONFERENCE = "biz.conference";
    private static final String EVENT_CHOOSE_DENTRY = "chooseDentry";
    private static final String EVENT_EXIT_CHOOSE = "exitChoose";
    private static final String PERMIT_SET_ALI = "aliDocPermitSet";
    private static final String PERMIT_SET = "permitSet";
    public static final String followSharerEvent = "followSharer";

    private static final String KEY_DATA = "data";
    private static final String KEY_PRESENTER_UID = "presenter_uid";

    /**
     * Obtained once in the constructor; it may be null, and startFollowing then publishes nothing.
     */
    private final IUniqueChannel conferenceChannel;
    /**
     * Maps each channel name to the events this helper subscribed on it, so that release() can
     * unsubscribe everything it registered. A Set keeps repeated subscriptions to one event from
     * being stored twice.
     */
    private final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();

    /**
     * May be null; every flow that relies on it for conference state is then reduced or skipped.
     */
    private final ICollaborativeManager collaborativeManager;

    public SelectDocHelper(ICollaborativeManager collaborativeManager) {
        this.collaborativeManager = collaborativeManager;
        this.conferenceChannel = LightAppUtils.getUniqueChannel2(CHANNEL_CONFERENCE);
    }

    public void release() {
        unsubscribeAll();
    }

    /**
     * Looks the channel up on every call rather than caching it. The event is recorded only when
     * the channel exists, so the map never holds events that were never actually subscribed.
     * Returns the channel, or null if it could not be found.
     */
    private IUniqueChannel subscribeEvent(String channel, String event) {
        IUniqueChannel iUniqueChannel = LightAppUtils.getUniqueChannel2(channel);
        if (iUniqueChannel != null) {
            Set<String> eventSet = subscriptions.get(channel);
            if (eventSet == null) {
                eventSet = new HashSet<String>();
                subscriptions.put(channel, eventSet);
            }
            eventSet.add(event);
            iUniqueChannel.subscribe(event, false, this);
        }
        return iUniqueChannel;
    }

    /**
     * Unsubscribes on the live channel but leaves the entry in subscriptions, so a later release()
     * unsubscribes that event once more.
     */
    private void unsubscribeEvent(String channel, String event) {
        IUniqueChannel iUniqueChannel = LightAppUtils.getUniqueChannel2(channel);
        if (iUniqueChannel != null) {
            iUniqueChannel.unsubscribe(event, this);
        }
    }

    /**
     * Each channel is resolved again here; channels that can no longer be found are skipped, and
     * their recorded events stay subscribed.
     */
    private void unsubscribeAll() {
        Set<String> channelSet = subscriptions.keySet();
        for (String channel : channelSet) {
            IUniqueChannel iUniqueChannel = LightAppUtils.getUniqueChannel2(channel);
            if (iUniqueChannel == null) {
                continue;
            }
            Set<String> eventSet = subscriptions.get(channel);
            for (String event : eventSet) {
                iUniqueChannel.unsubscribe(event, this);
            }
        }
    }

    /**
     * Deep link that opens the mini-app document picker in push mode. The page parameter is the
     * percent-encoded path pages/choose-list/index.
     */
    private static final String CHOOSE_LIST_URL = "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=YOUR_MINI_APP_ID&ddMode=push&mainTask=true&page=pages%2Fchoose-list%2Findex";

    /**
     * The chooseDentry subscription is made before navigating, so the picker's selection event can
     * reach handleEvent as soon as the page publishes it.
     */
    public void openDocSelectPage(Activity from) {
        subscribeEvent(CHANNEL_DINGDOC, EVENT_CHOOSE_DENTRY);
        MainModuleUtils.navigateFromUrlInternally2(from, Uri.parse(CHOOSE_LIST_URL), (Bundle) null);
        Logger6.log("SelectDocHelper", "jumpToDocSelectPage");
    }

    /**
     * Callback from the mini-app channel. An exitChoose event is only logged, and it is checked
     * before the null-data guard, so it is logged even when it carries no payload. A chooseDentry
     * event is handled only when data is non-null.
     */
    @Override
    public void handleEvent(String channel, String event, boolean clear, String nativeContext, JSONObject data) {
        if (TextUtils.equals(channel, CHANNEL_DINGDOC) && TextUtils.equals(event, EVENT_EXIT_CHOOSE)) {
            Log.d(TAG, "handleEvent: ");
        }
        if (data == null) {
            return;
        }
        if (TextUtils.equals(channel, CHANNEL_DINGDOC) && TextUtils.equals(event, EVENT_CHOOSE_DENTRY)) {
            onChooseDentry(data);
        }
    }

    /**
     * Ends a selection. It drops the chooseDentry subscription first, so no further picks are
     * handled, and then publishes exitChoose with an empty payload to tell the picker page to
     * close. Every outcome of onChooseDentry except a cancelled override dialog reaches this
     * method.
     */
    private void exitDocSelect() {
        unsubscribeEvent(CHANNEL_DINGDOC, EVENT_CHOOSE_DENTRY);
        IUniqueChannel chanel = LightAppUtils.getUniqueChannel2(CHANNEL_DINGDOC);
        chanel.publish(EVENT_EXIT_CHOOSE, true, new JSONObject());
    }

    /**
     * Handles a pick from the mini-app. Only the first entry of the dentries array is used; an
     * empty or missing array, or a null first entry, just closes the picker. docExt is forwarded
     * as a JSON string, or as "" when absent.
     */
    private void onChooseDentry(JSONObject eventData) {
        Logger6.log(TAG, "handleEvent chooseDentry");
        final JSONArray dentriesArray = eventData.getJSONArray("dentries");
        if (dentriesArray == null || dentriesArray.isEmpty()) {
            Logger6.log(TAG, "dentriesArray null");
            exitDocSelect();
            return;
        }

        final JSONObject dentryObject = dentriesArray.getJSONObject(0);
        if (dentryObject == null) {
            Logger6.log(TAG, "dentry object null");
            exitDocSelect();
            return;
        }

        // docExt is copied into a final local so that the anonymous Runnables below can capture
        // it.
        String docExt = "";
        JSONObject docExtObject = eventData.getJSONObject("docExt");
        if (docExtObject != null) {
            docExt = docExtObject.toJSONString();
        }
        final String finalDocExt = docExt;

        final String spaceIdStr = dentryObject.getString("spaceId");
        final String dentryIdStr = dentryObject.getString("dentryId");
        // All sharing work happens inside this continuation, which runs only after the permission
        // pre-check passes or is bypassed.
        checkFlashSharingPermission(spaceIdStr, dentryIdStr, new Runnable() {
            @Override
            public void run() {
                // With new collaboration enabled, the manager takes over through startDocShare.
                // The user is asked first if a collaboration led by someone else is running, or if
                // another user is sharing. The dialog is posted to the main thread because this
                // continuation may run from an RPC callback.
                if (collaborativeManager != null && collaborativeManager.isNewCollaborativeEnabled()) {
                    if ((collaborativeManager.isCollaborating() && !collaborativeManager.isSelfSharer())
                            || collaborativeManager.isOtherSharing()) {
                        ThreadDispatcher.runOnMainThread(new Runnable() {
                            public void run() {
                                showOverrideDialog(new Runnable() {
                                    @Override
                                    public void run() {
                                        exitDocSelect();
                                        collaborativeManager.startDocShare(dentryObject, finalDocExt);
                                    }
                                });
                            }
                        });
                    } else {
                        exitDocSelect();
                        collaborativeManager.startDocShare(dentryObject, finalDocExt);
                    }
                    return;
                }
                // Legacy path: the picker is closed before the share request, and the document
                // fields are copied into a CollaborativeInfo with mode 1. Mode 1 marks a share
                // picked in the picker, and generateCollaborativeInfo and isNeedNewRoom test for
                // it.
                exitDocSelect();
                final String extension = dentryObject.getString("extension");
                final String thumbUrl = dentryObject.getString("authUrl");
                final String name = dentryObject.getString("name");

                final CollaborativeInfo info = new CollaborativeInfo();
                info.setUid(AppContextHolder.getInstance().getUserContext().getUid());
                info.setType("doc");
                info.setExtraInfo(extension);
                info.setDocExt(finalDocExt);
                info.setProductId(dentryIdStr);
                info.setTitle(name);
                // authUrl is stored as the thumbnail URL, with a missing value turned into "".
                info.setThumbUrl(TextUtils.isEmpty(thumbUrl) ? "" : thumbUrl);
                info.setSpaceId(spaceIdStr);
                info.setMode(1);

                // true forces a new room for a freshly picked document, unlike handleOpenLink,
                // which passes false.
                startLightningShare(info, true);
            }
        });
    }

    /**
     * Asks the doc portal whether this file may be flash-shared. Missing ids skip the check and
     * continue at once. If the service cannot be obtained, the method returns without running
     * nextFunction and without closing the picker.
     */
    private void checkFlashSharingPermission(String spaceIdStr, String dentryIdStr, final Runnable nextFunction) {
        if (TextUtils.isEmpty(spaceIdStr) || TextUtils.isEmpty(dentryIdStr)) {
            if (nextFunction != null) {
                nextFunction.run();
            }
            return;
        }
        final DingTalkDocPortalIService service = ServiceFactory.get(DingTalkDocPortalIService.class);
        if (service == null) {
            return;
        }
        FlashSharingPreCheckParam param = new FlashSharingPreCheckParam();
        param.fileId = dentryIdStr;
        param.spaceId = spaceIdStr;
        service.getFlashSharingAdminConfig(param, new RpcCallback<FlashSharingPreCheckVO>() {
            @Override
            public void onResult(FlashSharingPreCheckVO flashSharingPreCheckVO) {
                // Only an explicit response with enableTemporaryPermission false shows the warning
                // dialog. A null response continues directly, and so does an RPC failure below, so
                // the check fails open.
                if (flashSharingPreCheckVO != null
                        && !flashSharingPreCheckVO.enableTemporaryPermission) {
                    showFlashSharePrecheckDialog(nextFunction);
                } else {
                    if (nextFunction != null) {
                        nextFunction.run();
                    }
                }
            }

            @Override
            public void onFailure(String code, String reason, Throwable throwable) {
                Logger6.log("SelectDocHelper", "getFlashSharingAdminConfig failure " + code + " " + reason);
                if (nextFunction != null) {
                    nextFunction.run();
                }
            }
        });
    }

    /**
     * Shows the admin-permission warning. With no live foreground activity the warning is skipped
     * and the share continues. Continue runs nextFunction; Cancel dismisses the dialog and closes
     * the picker without sharing.
     */
    private void showFlashSharePrecheckDialog(final Runnable nextFunction) {
        Activity currentActivity = TeleConfTools.getForegroundActivity();
        if (currentActivity == null || !ActivityUtils.isAlive(currentActivity)) {
            if (nextFunction != null) {
                nextFunction.run();
            }
            return;
        }
        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(currentActivity);
        builder.setMessage(AppResources9.string.dt_conf_flash_share_precheck_tips)
                .setPositiveButton(AppResources9.string.dt_conf_continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (nextFunction != null) {
                            nextFunction.run();
                        }
                    }
                })
                .setNegativeButton(AppResources9.string.dt_common_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                        exitDocSelect();
                    }
                })
                .show();
    }

    /**
     * Starts a share from link parameters. Missing keys become null fields, and no ids are checked
     * here. Mode 2 and forceCreateNewRoom false let the server reuse an existing room.
     */
    public void handleOpenLink(Map<String, String> params) {
        Logger6.log(TAG, "handleEvent handleOpenLink");
        String typeStr = params.get("type");
        final String dentryIdStr = params.get("dentryId");
        final String spaceIdStr = params.get("spaceId");
        String titleStr = params.get("title");

        // Unlike the picker path, no docExt, thumbnail or extension is set, so those stay at
        // CollaborativeInfo's defaults.
        final CollaborativeInfo info = new CollaborativeInfo();
        info.setUid(AppContextHolder.getInstance().getUserContext().getUid());
        info.setType(typeStr);
        info.setTitle(titleStr);
        info.setSpaceId(spaceIdStr);
        info.setProductId(dentryIdStr);
        info.setMode(2);

        startLightningShare(info, false);
    }

    /**
     * Sends beginLightningShare with the conference id (when a manager exists), the document ids,
     * docExt and the presenter attributes as a JSON string. On success it stores the returned room
     * id and document URL in info, then passes info on to reportShare, which leads to the
     * collaboration start.
     */
    private void startLightningShare(final CollaborativeInfo info, final boolean forceCreateNewRoom) {
        final DingTalkDocPortalIService service = ServiceFactory.get(DingTalkDocPortalIService.class);
        LightningShareStartParam param = new LightningShareStartParam();
        if (collaborativeManager != null) {
            param.conferenceId = collaborativeManager.getConferenceId();
        }
        param.docExt = info.getDocExt();
        param.fileId = info.getProductId();
        param.spaceId = info.getSpaceId();
        param.roomAttr = buildPresenterParams(info.getUid()).toString();
        param.isForceCreateNewRoom = forceCreateNewRoom;
        service.beginLightningShare(param, new RpcCallback<LightningShareStartVO>() {
            @Override
            public void onResult(LightningShareStartVO docInfo) {
                Logger6.log(TAG, "start lightning share success");
                // A null response ends the flow silently: no collaboration starts and no error
                // toast is shown.
                if (docInfo == null) {
                    Logger6.log(TAG, "start lightning share success response is empty");
                    return;
                }
                info.setDocRoomId(docInfo.roomId);
                info.setActionUrl(docInfo.docUrl);

                // reportShare runs before the analytics calls below, and its permission lookup and
                // collaboration start continue asynchronously.
                reportShare(info);
                // Link-opened shares report an open-link event; forced new rooms report a
                // create-share success.
                if (!forceCreateNewRoom) {
                    ShareReporter.getInstance().reportOpenLinkShare("", collaborativeManager != null && collaborativeManager.isSelfSharer(), info.getType(), info.getProductId(), info.getSpaceId(), info.getDocRoomId(), info.getActionUrl());
                } else {
                    ShareReporter.getInstance().reportCreateShareResult("", info.getType(), info.getProductId(), info.getSpaceId(), info.getActionUrl(), collaborativeManager != null && collaborativeManager.isCollaborating(), true, "");
                }
            }

            @Override
            public void onFailure(String code, String reason, Throwable throwable) {
                Logger6.log(TAG, "start lightning share failure " + code + " " + reason);
                // The failure toast goes through showShareError's code rules before the failed
                // create-share result is reported with "code:message" as its reason.
                showShareError(code, reason);
                ShareReporter.getInstance().reportCreateShareResult("", info.getType(), info.getProductId(), info.getSpaceId(), info.getActionUrl(), collaborativeManager != null && collaborativeManager.isCollaborating(), false,
                        code + ":" + reason);
            }
        });
        // The start event is reported right after the request is sent, and only for forced new
        // rooms. It is not made to wait for the RPC result.
        if (forceCreateNewRoom) {
            ShareReporter.getInstance().reportCreateShareStart(info.getType(), info.getProductId(), info.getSpaceId(), info.getActionUrl(), collaborativeManager != null && collaborativeManager.isCollaborating());
        }
    }

    /**
     * Shows the server message only when the code is numeric and above 1000; every other case
     * shows the generic timeout string. For example, ("1001", "No access") shows "No access",
     * ("500", "x") shows the timeout text, and ("abc", "x") throws NumberFormatException and also
     * shows the timeout text.
     */
    public static void showShareError(String code, String msg) {
        if (TextUtils.isEmpty(code)
                || TextUtils.isEmpty(msg)) {
            ToastProvider.getProvider().showToast(AppResources9.string.dt_error_lwp_timeout);
        } else {
            try {
                int codeInt = Integer.valueOf(code);
                if (codeInt > 1000) {
                    ToastProvider.getProvider().showToastText(msg);
                } else {
                    ToastProvider.getProvider().showToast(AppResources9.string.dt_error_lwp_timeout);
                }
            } catch (NumberFormatException e) {
                ToastProvider.getProvider().showToast(AppResources9.string.dt_error_lwp_timeout);
            }
        }
    }

    /**
     * Looks up the user's actions on the shared document to choose the auth type. Every path ends
     * in exactly one generateCollaborativeInfo call.
     */
    private void reportShare(final CollaborativeInfo info) {
        Logger6.log(TAG, "checkPermission doc");
        List<String> productIds = new ArrayList<>(1);
        productIds.add(info.getProductId());
        SpaceInterface.getInterfaceImpl().getActions(info.getSpaceId(), info.getFolderId(), productIds, new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                handleActions((Map<String, List<String>>) data);
            }

            // The actions map is keyed by product id. Either permit-set action gives auth type
            // "4". A null map, a missing or empty list, or neither action gives "0".
            public void handleActions(Map<String, List<String>> actions) {
                if (actions != null) {
                    List<String> actionStrings = actions.get(info.getProductId());
                    if (!CollectionUtils3.isEmpty(actionStrings)) {
                        if (actionStrings.contains(PERMIT_SET_ALI) || actionStrings.contains(PERMIT_SET)) {
                            info.setAuthType("4");
                            generateCollaborativeInfo(info);
                            return;
                        }
                    }
                }
                info.setAuthType("0");
                generateCollaborativeInfo(info);
            }

            // A lookup failure falls back to auth type "0", so the collaboration still starts.
            @Override
            public void onException(String code, String reason) {
                info.setAuthType("0");
                generateCollaborativeInfo(info);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    /**
     * Starts the collaboration on the main thread, since it may show a dialog. The override prompt
     * appears when another user is sharing, or, for picker shares only (mode 1), when a
     * collaboration is running that this user does not lead. A link-opened share inside someone
     * else's collaboration starts without asking unless isOtherSharing is true.
     */
    private void generateCollaborativeInfo(final CollaborativeInfo info) {
        Logger6.log(TAG, StringUtils2.concat("generateCollaborativeInfo info = ", info.toString()));
        ThreadDispatcher.runOnMainThread(new Runnable() {
            public void run() {
                if (collaborativeManager != null) {
                    if ((collaborativeManager.isCollaborating()
                            && !collaborativeManager.isSelfSharer()
                            && info.getMode() == 1)
                            || collaborativeManager.isOtherSharing()) {
                        showOverrideDialog(new Runnable() {
                            @Override
                            public void run() {
                                if (collaborativeManager != null) {
                                    collaborativeManager.startCollaborative(info);
                                }
                            }
                        });
                    } else {
                        collaborativeManager.startCollaborative(info);
                    }
                }
            }
        });
    }

    /**
     * Asks before replacing the current sharer, whose name goes into the message ("" without a
     * manager). The dialog cannot be dismissed by back or an outside tap. Cancel only dismisses
     * it, and the picker is not closed. With no live foreground activity nothing is shown and
     * nextFunction never runs, so the share is dropped.
     */
    private void showOverrideDialog(final Runnable nextFunction) {
        Activity currentAcitvity = TeleConfTools.getForegroundActivity();
        if (currentAcitvity != null && ActivityUtils.isAlive(currentAcitvity)) {
            final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(currentAcitvity);
            String whiteboardName = "";
            if (collaborativeManager != null) {
                whiteboardName = collaborativeManager.getSharerName();
            }
            builder.setMessage(currentAcitvity.getString(AppResources9.string.dt_conf_video_collaborative_override_other, whiteboardName))
                    .setCancelable(false)
                    .setPositiveButton(AppResources9.string.dt_conf_continue, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (nextFunction != null) {
                                nextFunction.run();
                            }
                        }
                    })
                    .setNegativeButton(AppResources9.string.dt_common_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Builds {"fileId":…, "spaceId":…} for the doc page. It returns null only when both inputs are
     * empty, or when JSON building throws. spaceId is added as a number, and only if it parses to
     * a positive value. For example, ("12", "f1") gives {"fileId":"f1","spaceId":12}, and ("0",
     * "f1") gives {"fileId":"f1"}.
     */
    public static String buildDocParams(String spaceIdStr, String fileIdStr) {
        if (TextUtils.isEmpty(spaceIdStr) && TextUtils.isEmpty(fileIdStr)) {
            return null;
        }
        String docParams = null;
        try {
            JSONObject docObject = new JSONObject();
            if (!TextUtils.isEmpty(fileIdStr)) {
                docObject.put("fileId", fileIdStr);
            }
            long spaceIdLong = LongParser.toLong(spaceIdStr);
            if (spaceIdLong > 0) {
                docObject.put("spaceId", spaceIdLong);
            }
            docParams = docObject.toString();
        } catch (JSONException e) {
            Logger6.logError(TAG, e);
        }
        return docParams;
    }

    /**
     * Resolves an authorized thumbnail URL for a document and reports it through callback. If
     * SpaceInterface is unavailable it returns without calling callback at all.
     */
    public static void fetchThumbUrl(final String spaceId, final String fileId, final Callback3<String> callback) {
        SpaceInterface spaceInterfaceImpl = SpaceInterface.getInterfaceImpl();
        if (spaceInterfaceImpl == null) {
            DDLog.d(TAG, "getThumbUrlFromDoc spaceInterfaceImpl is null");
            return;
        }
        spaceInterfaceImpl.fetchDentryModel(new DentryFetchRequest(spaceId, fileId), new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                handleDentryModel((DentryModel) data);
            }

            public void handleDentryModel(DentryModel dentryModel) {
                // The auth picture URL must be non-empty before it is turned into a space media
                // URL. An empty result from that conversion is reported as a failure rather than
                // as success with "".
                if (dentryModel != null && !TextUtils.isEmpty(dentryModel.getAuthPicUrl())) {
                    String spaceMediaUrl = SpaceInterface.getInterfaceImpl().genSpaceAuthMediaUrl(dentryModel.getAuthPicUrl(), spaceId, fileId);
                    if (callback != null) {
                        if (TextUtils.isEmpty(spaceMediaUrl)) {
                            callback.onFailure(CallResult.ofMessages("media url is null"));
                            Logger6.log(TAG, "genSpaceAuthMediaUrl is null");
                        } else {
                            callback.onSuccess3(spaceMediaUrl);
                        }
                    }
                } else {
                    callback.onFailure(CallResult.ofMessages("media url is null"));
                    Logger6.log(TAG, "fetchDentryModel is null");
                }
            }

            @Override
            public void onException(String code, String reason) {
                // The two error strings from the space service are passed to the callback as
                // separate messages.
                callback.onFailure(CallResult.ofMessages(code, reason));
                Logger6.log(TAG, "fetchDentryModel error:" + code + "-" + reason);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    /**
     * Asks conference listeners on biz.conference to follow the given presenter, using the same
     * presenter_uid key that buildPresenterParams writes.
     */
    public void startFollowing(long uid) {
        if (conferenceChannel != null) {
            Logger6.log(TAG, "startFollowing");
            conferenceChannel.publish(followSharerEvent, true, buildFollowParams(uid));
        }
    }

    private static JSONObject buildFollowParams(long presenterUid) {
        JSONObject params = new JSONObject();
        params.put(KEY_PRESENTER_UID, presenterUid);
        return params;
    }

    /**
     * Room attributes that identify the presenter. nick is added only when AvatarService is
     * registered and returns a non-null nickname; otherwise the object holds just presenter_uid.
     */
    public static JSONObject buildPresenterParams(long uid) {
        JSONObject presenterData = new JSONObject();
        presenterData.put(KEY_PRESENTER_UID, uid);

        AvatarService avatarService = BeanContext.get(AvatarService.class);
        if (avatarService != null && avatarService.getNickName() != null) {
            presenterData.put("nick", avatarService.getNickName());
        }
        return presenterData;
    }

    /**
     * Wraps the presenter attributes under addAndUpdateAttr. For example, uid 7 with nick "A"
     * gives {"addAndUpdateAttr":{"presenter_uid":7,"nick":"A"}}.
     */
    public static String buildAddAttrParams(long uid) {
        JSONObject data = new JSONObject();
        JSONObject presenterData = buildPresenterParams(uid);
        data.put("addAndUpdateAttr", presenterData);
        return data.toString();
    }

    /**
     * Reads the dentryKey query parameter from the share's action URL. It returns null when there
     * is no URL, when the parameter is absent, or when parsing throws.
     */
    public static String getDentryKey(CollaborativeInfo info) {
        if (info.getActionUrl() == null) {
            return null;
        }
        try {
            Uri uri = Uri.parse(info.getActionUrl());
            String value = uri.getQueryParameter("dentryKey");
            return value;
        } catch (Exception e) {
            DDLog.logMessage(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Accepts "1" or "true" in any letter case; every other value, including null, is false.
     */
    public static boolean isTrueValue(String val) {
        if (val == null) {
            return false;
        }
        return "1".equals(val) || "true".equalsIgnoreCase(val);
    }

    /**
     * Two URLs count as the same document only if docKey, dentryKey and docRoomId all match. A
     * parameter missing from both URLs counts as a match, because TextUtils.equals treats two
     * nulls as equal. A null URL always counts as changed, and a parse exception counts as
     * unchanged. For example, "u?docKey=a&docRoomId=1" against "u?docKey=a&docRoomId=2" is
     * changed.
     */
    public static boolean isDocChanged(String oldDocUrl, String newDocUrl) {
        if (oldDocUrl == null || newDocUrl == null) {
            return true;
        }
        try {
            Uri oldDocUri = Uri.parse(oldDocUrl);
            Uri newDocUri = Uri.parse(newDocUrl);
            if (!TextUtils.equals(oldDocUri.getQueryParameter("docKey"),
                    newDocUri.getQueryParameter("docKey"))) {
                return true;
            }
            if (!TextUtils.equals(oldDocUri.getQueryParameter("dentryKey"),
                    newDocUri.getQueryParameter("dentryKey"))) {
                return true;
            }
            if (!TextUtils.equals(oldDocUri.getQueryParameter("docRoomId"),
                    newDocUri.getQueryParameter("docRoomId"))) {
                return true;
            }
        } catch (Exception e) {
            DDLog.logMessage(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Always returns a new ArrayList, which is empty for a null info, so callers never receive
     * null.
     */
    public static List<CollaborativeInfo> wrapInList(CollaborativeInfo info) {
        List<CollaborativeInfo> list = new ArrayList<CollaborativeInfo>();
        if (info != null) {
            list.add(info);
        }
        return list;
    }

    /**
     * Always adds a leading '&', so the builder must already contain a query part. The value is
     * appended as given, without URL encoding.
     */
    public static void appendParam(StringBuilder urlBuilder, String name, String value) {
        urlBuilder.append('&');
        urlBuilder.append(name);
        urlBuilder.append('=');
        urlBuilder.append(value);
    }

    /**
     * True only when the URL carries a non-empty docRoomId query parameter. Empty input or a parse
     * failure gives false.
     */
    public static boolean hasDocRoomId(String docUrl) {
        if (TextUtils.isEmpty(docUrl)) {
            return false;
        }
        try {
            Uri oldDocUri = Uri.parse(docUrl);
            if (!TextUtils.isEmpty(oldDocUri.getQueryParameter("docRoomId"))) {
                return true;
            }
        } catch (Exception e) {
            DDLog.logArgs(TAG, new Object[]{e});
        }
        return false;
    }

    /**
     * Compares a decimal uid string with the signed-in user's uid. Empty or non-numeric input
     * gives false.
     */
    public static boolean isSelfUid(String uidStr) {
        if (TextUtils.isEmpty(uidStr)) {
            return false;
        }
        try {
            long uid = Long.parseLong(uidStr);
            return uid == AppContextHolder.getInstance().getUserContext().getUid();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reports a click event with room, conference, role and title properties. props stays null,
     * and the event is still reported, when there is no controller or no collaborative info. The
     * role is "sharer" whenever the controller's document is loaded, otherwise "viewer". org_id is
     * filled from getDocTitle().
     */
    public static void reportShareEvent(CollaborativeController controller, String event) {
        Map<String, String> props = null;
        if (controller != null && controller.getCollaborativeInfo() != null) {
            props = new HashMap<>();
            CollaborativeInfo collaborativeInfo = controller.getCollaborativeInfo();
            if (!TextUtils.isEmpty(collaborativeInfo.getDocRoomId())) {
                props.put("room_id", collaborativeInfo.getDocRoomId());
            }
            if (!TextUtils.isEmpty(controller.getSessionId())) {
                props.put("conf_id", controller.getSessionId());
            }
            String role = "viewer";
            if (controller.isDocLoaded()) {
                role = "sharer";
            }
            props.put("role", role);
            props.put("org_id", controller.getDocTitle());
        }
        ClickReporter.reportSpmClickWithProps("a21hs.b21217372", event, props);
    }

    /**
     * Any share whose existing info came from a link (mode 2) always needs a new room. Otherwise a
     * new room is needed only when the two infos do not refer to the same resource, as judged by
     * CollaborativeInfo.isSameResource.
     */
    public static boolean isNeedNewRoom(CollaborativeInfo originInfo, CollaborativeInfo info) {
        if (originInfo != null && originInfo.getMode() == 2) {
            return true;
        }
        return !CollaborativeInfo.isSameResource(originInfo, info);
    }
}
