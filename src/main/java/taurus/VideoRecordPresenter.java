/*
 * Loads four paged lists of video conference records (running, appointment, ended, canceled) from
 * the server, deletes single records, and starts video calls with picked users. The four load
 * methods share one path. When offline they show a toast and stop. Otherwise they create or clear
 * their list, reset a loaded flag and show loading. They then query ten items using the startTime
 * of the last held item as recentTs. In the callback they call tryFinishLoading, append the
 * converted items and rebuild the combined list with buildRecordList. The record lists, loaded
 * flags, show flags, view and activity are inherited state that all these callbacks write to.
 */
package taurus;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtPullType;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceDeleteResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceQueryModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceDetailInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoHistoryConferenceModel;

import java.util.ArrayList;
import java.util.List;

public class VideoRecordPresenter extends AbstractConfRecordPresenter {
    /**
     * Each size is sent as the query count and also compared with the reply size. A reply shorter
     * than the size sets the matching show flag to false, and one at least as long sets it to
     * true.
     */
    private static final int RUNNING_PAGE_SIZE = 10;
    private static final int APPOINTMENT_PAGE_SIZE = 10;
    private static final int END_PAGE_SIZE = 10;
    private static final int CANCEL_PAGE_SIZE = 10;

    private long currentUid = ContactUtils.getCurrentUid2();

    private static final String LOG_TAG = VideoRecordPresenter.class.getSimpleName();

    /**
     * Passes the view to the base class; every method here reaches it through the inherited view
     * field.
     */
    public VideoRecordPresenter(ConfRecordContract2.ConfRecordView view) {
        super(view);
    }

    /**
     * Requests one page of running conferences. With clear true the list is emptied and recentTs
     * is 0. With clear false and a non-empty list, the last item's startTime is sent, so repeated
     * calls move through the pages. When the network is down nothing is requested and no loading
     * indicator appears.
     */
    @Override
    public void loadOngoingRecords(boolean clear) {
        // network is not valid
        if (!ActivityUtils.isNetworkAvailable(null)) {
            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
            return;
        }

        // The list is created lazily on first use. An existing list is emptied only when clear is
        // true; otherwise new items are appended after the ones it holds.
        if (null == this.ongoingRecords) {
            this.ongoingRecords = new ArrayList<>();
        } else if (clear) {
            this.ongoingRecords.clear();
        }

        this.ongoingLoaded = false;
        this.view.showLoading();

        // recentTs stays 0 for a fresh or empty list. For example, clear false with 10 held items
        // sends the startTime of the item at index 9.
        long lastestTime = 0;
        boolean merge = !clear && !this.ongoingRecords.isEmpty();
        if (merge) {
            int size = this.ongoingRecords.size();
            lastestTime = this.ongoingRecords.get(size - 1).startTime;
        }

        UniVideoConferenceQueryModel inputParams = new UniVideoConferenceQueryModel();
        inputParams.count = RUNNING_PAGE_SIZE;
        // The pull type goes over the wire as the enum ordinal, so reordering the ApmtPullType
        // constants would change what the server is asked for.
        inputParams.type = ApmtPullType.RUNNING.ordinal();
        inputParams.recentTs = lastestTime;

        // The callback is wrapped by Tracker2 together with the activity. Both onSuccess and
        // onFailure set the loaded flag, call tryFinishLoading and rebuild the list, so the
        // loading round always ends whatever the outcome.
        VideoConferenceApi.uniQueryConferenceList(inputParams,
                Tracker2.wrapCallback(
                        new ConfCallbacks.StateCallback<UniVideoConferenceListResultModel>() {

                            @Override
                            public void onSuccess(UniVideoConferenceListResultModel uniVideoConferenceListResultModel) {
                                // The flag is set and tryFinishLoading called before the reply is
                                // inspected, so loading ends even when the reply turns out to be
                                // unusable.
                                ongoingLoaded = true;
                                tryFinishLoading();
                                // A reply is used only if it is non-null, its code is null or 200,
                                // and onGoingConfList has entries. A null reply, another code or
                                // an empty list goes to the else branch, which rebuilds with the
                                // list unchanged.
                                if (null != uniVideoConferenceListResultModel
                                        && (null == uniVideoConferenceListResultModel.code || 200 == uniVideoConferenceListResultModel.code)
                                        && (null != uniVideoConferenceListResultModel.onGoingConfList)
                                        && !uniVideoConferenceListResultModel.onGoingConfList.isEmpty()) {
                                    List<VideoConferenceInfoModel> endedModels = uniVideoConferenceListResultModel.onGoingConfList;
                                    int size = endedModels.size();
                                    // For example, 7 items (less than 10) set showRunningInfo
                                    // false, while exactly 10 items set it true.
                                    if (size < RUNNING_PAGE_SIZE) {
                                        showRunningInfo = false;
                                    } else {
                                        showRunningInfo = true;
                                    }
                                    Logger3.info("tele_conf", LOG_TAG,
                                            "Ended video records " + size);
                                    for (VideoConferenceInfoModel item : endedModels) {
                                        // Null entries, and items the factory turns into null, are
                                        // skipped. The list can therefore grow by fewer than size
                                        // entries, while showRunningInfo still follows the raw
                                        // reply size.
                                        if (null == item) {
                                            continue;
                                        }

                                        ApmtConfRecordItem endedItem = ApmtConfRecordItem.createRunningVideoItem(item);
                                        if (null != endedItem) {
                                            ongoingRecords.add(endedItem);
                                        }
                                    }

                                    // Rebuilt only after every new item is appended, so the view
                                    // never sees a half-filled page.
                                    buildRecordList();
                                } else {
                                    Logger3.info("tele_conf", LOG_TAG,
                                            "No running video records");
                                    buildRecordList();
                                }
                            }

                            // On failure the list keeps what it already held, and the rebuild
                            // shows that earlier data again.
                            @Override
                            public void onFailure(String code, String reason, Throwable exception) {
                                ongoingLoaded = true;
                                tryFinishLoading();
                                buildRecordList();
                            }
                        } , ConfCallbacks.StateCallback.class, this.activity));
    }

    /**
     * Same flow as loadOngoingRecords for appointments. It uses pull type APPOINTMENT and the
     * notStartedConfList reply field, builds items with createVideoExtraItem tagged OrderItemInfo,
     * and keeps its full-page flag in showOrderedInfo.
     */
    @Override
    public void loadOrderedRecords(boolean clear) {
        // network is not valid
        if (!ActivityUtils.isNetworkAvailable(null)) {
            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
            return;
        }

        if (null == this.orderedRecords) {
            this.orderedRecords = new ArrayList<>();
        } else if (clear) {
            this.orderedRecords.clear();
        }
        this.orderedLoaded = false;
        this.view.showLoading();

        long lastestTime = 0;
        // Paging cursor: with 3 held appointments recentTs is the startTime of the third one;
        // after a clear, or with an empty list, it is 0.
        boolean merge = !clear && !this.orderedRecords.isEmpty();
        if (merge) {
            int size = this.orderedRecords.size();
            lastestTime = this.orderedRecords.get(size - 1).startTime;
        }

        UniVideoConferenceQueryModel inputParams = new UniVideoConferenceQueryModel();
        inputParams.count = APPOINTMENT_PAGE_SIZE;
        inputParams.type = ApmtPullType.APPOINTMENT.ordinal();
        inputParams.recentTs = lastestTime;

        VideoConferenceApi.uniQueryConferenceList(inputParams,
                Tracker2.wrapCallback(
                        new ConfCallbacks.StateCallback<UniVideoConferenceListResultModel>() {

                            @Override
                            public void onSuccess(UniVideoConferenceListResultModel uniVideoConferenceListResultModel) {
                                orderedLoaded = true;
                                tryFinishLoading();

                                // Accepted only for a non-null reply whose code is null or 200 and
                                // whose notStartedConfList has entries; otherwise the list is
                                // rebuilt unchanged.
                                if (null != uniVideoConferenceListResultModel
                                        && (null == uniVideoConferenceListResultModel.code || 200 == uniVideoConferenceListResultModel.code)
                                        && (null != uniVideoConferenceListResultModel.notStartedConfList)
                                        && !uniVideoConferenceListResultModel.notStartedConfList.isEmpty()) {
                                    List<VideoConferenceDetailInfoModel> endedModels = uniVideoConferenceListResultModel.notStartedConfList;
                                    int size = endedModels.size();
                                    // For example, a reply of 10 appointments sets showOrderedInfo
                                    // true and a reply of 4 sets it false.
                                    if (size < APPOINTMENT_PAGE_SIZE) {
                                        showOrderedInfo = false;
                                    } else {
                                        showOrderedInfo = true;
                                    }
                                    Logger3.info("tele_conf", LOG_TAG,
                                            "Appointment video records " + size);
                                    for (VideoConferenceDetailInfoModel item : endedModels) {
                                        if (null == item) {
                                            continue;
                                        }

                                        // The OrderItemInfo tag matters for deletion, because
                                        // onRecordItemClick removes only CancelItemInfo and
                                        // EndedItemInfo items from the local lists.
                                        ApmtConfRecordItem endedItem = ApmtConfRecordItem.createVideoExtraItem(ApmtConfRecordItem.ItemInfoType.OrderItemInfo, item);
                                        if (null != endedItem) {
                                            orderedRecords.add(endedItem);
                                        }
                                    }

                                    buildRecordList();
                                } else {
                                    Logger3.info("tele_conf", LOG_TAG,
                                            "No appointment video records");
                                    buildRecordList();
                                }
                            }

                            @Override
                            public void onFailure(String code, String reason, Throwable exception) {
                                // Failure keeps the held appointments and still ends loading and
                                // rebuilds the list.
                                orderedLoaded = true;
                                tryFinishLoading();
                                buildRecordList();
                            }
                        } , ConfCallbacks.StateCallback.class, this.activity));
    }

    /**
     * Same flow for finished conferences. It uses pull type END and the endConfList reply field of
     * VideoHistoryConferenceModel, builds items with createEndedVideoItem, and keeps its full-page
     * flag in showEndedInfo.
     */
    @Override
    public void loadEndedRecords(boolean clear) {
        // network is not valid
        if (!ActivityUtils.isNetworkAvailable(null)) {
            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
            return;
        }

        if (null == this.endedRecords) {
            this.endedRecords = new ArrayList<>();
        } else if (clear) {
            this.endedRecords.clear();
        }
        this.canceledLoaded = false;
        this.view.showLoading();

        long lastestTime = 0;
        // Paging cursor: the startTime of the last held ended item, or 0 after a clear or while
        // the list is empty.
        boolean merge = !clear && !this.endedRecords.isEmpty();
        if (merge) {
            int size = this.endedRecords.size();
            lastestTime = this.endedRecords.get(size - 1).startTime;
        }

        UniVideoConferenceQueryModel inputParams = new UniVideoConferenceQueryModel();
        inputParams.count = END_PAGE_SIZE;
        inputParams.type = ApmtPullType.END.ordinal();
        inputParams.recentTs = lastestTime;

        VideoConferenceApi.uniQueryConferenceList(inputParams,
                Tracker2.wrapCallback(
                        new ConfCallbacks.StateCallback<UniVideoConferenceListResultModel>() {

                            @Override
                            public void onSuccess(UniVideoConferenceListResultModel uniVideoConferenceListResultModel) {
                                canceledLoaded = true;
                                tryFinishLoading();
                                // Accepted only for a non-null reply whose code is null or 200 and
                                // whose endConfList has entries.
                                if (null != uniVideoConferenceListResultModel
                                        && (null == uniVideoConferenceListResultModel.code || 200 == uniVideoConferenceListResultModel.code)
                                        && (null != uniVideoConferenceListResultModel.endConfList)
                                        && !uniVideoConferenceListResultModel.endConfList.isEmpty()) {
                                    List<VideoHistoryConferenceModel> endedModels = uniVideoConferenceListResultModel.endConfList;
                                    int size = endedModels.size();
                                    // For example, 10 ended records set showEndedInfo true and 9
                                    // set it false.
                                    if (size < END_PAGE_SIZE) {
                                        showEndedInfo = false;
                                    } else {
                                        showEndedInfo = true;
                                    }
                                    Logger3.info("tele_conf", LOG_TAG,
                                            "Ended video records " + size);
                                    for (VideoHistoryConferenceModel item : endedModels) {
                                        if (null == item) {
                                            continue;
                                        }

                                        // Null models and items that createEndedVideoItem turns
                                        // into null are skipped without affecting showEndedInfo.
                                        ApmtConfRecordItem endedItem = ApmtConfRecordItem.createEndedVideoItem(item);
                                        if (null != endedItem) {
                                            endedRecords.add(endedItem);
                                        }
                                    }

                                    buildRecordList();
                                } else {
                                    Logger3.info("tele_conf", LOG_TAG,
                                            "No ended video records");
                                    buildRecordList();
                                }
                            }

                            @Override
                            public void onFailure(String code, String reason, Throwable exception) {
                                // This failure path is the only one among the loads that logs the
                                // server code and reason before the shared bookkeeping.
                                Logger3.info("tele_conf", LOG_TAG,
                                        "Video records " + code + "s1 " + reason);

                                canceledLoaded = true;
                                tryFinishLoading();
                                buildRecordList();
                            }
                        } , ConfCallbacks.StateCallback.class, this.activity));
    }

    /**
     * Same flow for canceled conferences. It uses pull type CANCEL, builds items with
     * createVideoExtraItem tagged CancelItemInfo, and keeps its full-page flag in
     * showCanceledInfo.
     */
    @Override
    public void loadCanceledRecords(boolean clear) {
        // network is not valid
        if (!ActivityUtils.isNetworkAvailable(null)) {
            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
            return;
        }

        if (null == this.canceledRecords) {
            this.canceledRecords = new ArrayList<>();
        } else if (clear) {
            this.canceledRecords.clear();
        }
        this.endedLoaded = false;
        this.view.showLoading();

        long lastestTime = 0;
        // Paging cursor: the startTime of the last held canceled item, or 0 after a clear or while
        // the list is empty.
        boolean merge = !clear && !this.canceledRecords.isEmpty();
        if (merge) {
            int size = this.canceledRecords.size();
            lastestTime = this.canceledRecords.get(size - 1).startTime;
        }

        UniVideoConferenceQueryModel inputParams = new UniVideoConferenceQueryModel();
        inputParams.count = CANCEL_PAGE_SIZE;
        inputParams.type = ApmtPullType.CANCEL.ordinal();
        inputParams.recentTs = lastestTime;

        VideoConferenceApi.uniQueryConferenceList(inputParams,
                Tracker2.wrapCallback(
                        new ConfCallbacks.StateCallback<UniVideoConferenceListResultModel>() {

                            @Override
                            public void onSuccess(UniVideoConferenceListResultModel uniVideoConferenceListResultModel) {
                                endedLoaded = true;
                                tryFinishLoading();

                                if (null != uniVideoConferenceListResultModel
                                        && (null == uniVideoConferenceListResultModel.code || 200 == uniVideoConferenceListResultModel.code)
                                        && (null != uniVideoConferenceListResultModel.notStartedConfList)
                                        && !uniVideoConferenceListResultModel.notStartedConfList.isEmpty()) {
                                    List<VideoConferenceDetailInfoModel> endedModels = uniVideoConferenceListResultModel.notStartedConfList;
                                    int size = endedModels.size();
                                    // For example, 10 items set showCanceledInfo true and 2 set it
                                    // false.
                                    if (size < CANCEL_PAGE_SIZE) {
                                        showCanceledInfo = false;
                                    } else {
                                        showCanceledInfo = true;
                                    }
                                    Logger3.info("tele_conf", LOG_TAG,
                                            "Cancel video records " + size);
                                    for (VideoConferenceDetailInfoModel item : endedModels) {
                                        if (null == item) {
                                            continue;
                                        }

                                        // The CancelItemInfo tag is what routes a later successful
                                        // delete of this item to removeCanceledItem in
                                        // onRecordItemClick.
                                        ApmtConfRecordItem endedItem = ApmtConfRecordItem.createVideoExtraItem(ApmtConfRecordItem.ItemInfoType.CancelItemInfo, item);
                                        if (null != endedItem) {
                                            canceledRecords.add(endedItem);
                                        }
                                    }

                                    buildRecordList();
                                } else {
                                    Logger3.info("tele_conf", LOG_TAG,
                                            "No cancel video records");
                                    buildRecordList();
                                }
                            }

                            @Override
                            public void onFailure(String code, String reason, Throwable exception) {
                                // Failure keeps the held canceled items and still ends loading and
                                // rebuilds the list.
                                endedLoaded = true;
                                tryFinishLoading();
                                buildRecordList();
                            }
                        } , ConfCallbacks.StateCallback.class, this.activity));
    }

    /**
     * The page lifecycle hooks have no work to do in this presenter.
     */
    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onPageClose() {

    }

    /**
     * Starts a video call with the chosen users, and does nothing for a null or empty list. The
     * bundle passes conf_video_to_user_type set to 1 to the call launcher.
     */
    @Override
    public void onUserListLoaded(List<UserIdentityObject> users) {
        if (null != users && !users.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putInt("conf_video_to_user_type", 1);
            CallLauncher.goToVideoConfChecked(this.activity, users, bundle);
        }
    }

    /*
     * Deletes the record on the server and removes it from the local list on success.
     */
    @Override
    public void onRecordItemClick(final ApmtConfRecordItem record) {
        // network is not valid
        if (!ActivityUtils.isNetworkAvailable(null)) {
            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
            return;
        }

        // A record with no conferenceId is dropped before the loading indicator is shown, so it
        // needs no matching hideLoading.
        if (null == record || TextUtils.isEmpty(record.conferenceId)) {
            return;
        }

        // The indicator shown here is hidden in both callbacks below.
        if (null != this.view) {
            this.view.showLoading();
        }

        // The request takes a list of ids, and only this record's id is sent.
        UniVideoConferenceDeleteModel delModel = new UniVideoConferenceDeleteModel();
        delModel.conferenceIdList = new ArrayList<>();
        delModel.conferenceIdList.add(record.conferenceId);
        VideoConferenceApi.uniDeleteConferenceRecord(delModel, Tracker2.wrapCallback(
                new ConfCallbacks.StateCallback<UniVideoConferenceDeleteResultModel>() {

                    @Override
                    public void onSuccess(UniVideoConferenceDeleteResultModel result) {
                        // Here a null code counts as failure, and only an explicit 200 removes the
                        // item locally. A non-200 reply still hides the loading indicator but
                        // shows no error.
                        boolean isSuccess = null != result && null != result.code
                                && 200 == result.code;
                        if (isSuccess) {
                            Logger3.info("tele_conf", LOG_TAG, "Delete record really");
                            // The item's type decides which local list it is removed from.
                            // CancelItemInfo and EndedItemInfo are the only types handled, and the
                            // list is rebuilt in either case.
                            if (record.itemInfoType == ApmtConfRecordItem.ItemInfoType.CancelItemInfo) {
                                removeCanceledItem(record);
                            } else if (record.itemInfoType == ApmtConfRecordItem.ItemInfoType.EndedItemInfo) {
                                removeEndedItem(record);
                            }
                            buildRecordList();
                        }

                        if (null != view) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(String code, String reason, Throwable exception) {
                        // The failure is always logged; an error is shown only when the view
                        // exists and the reason text is non-empty.
                        Logger3.info("tele_conf", LOG_TAG, StringUtils2.concat("Delete record fail:", code, ",", reason));

                        if (null != view) {
                            view.hideLoading();
                            if (!TextUtils.isEmpty(reason)) {
                                view.showError(code, reason);
                            }
                        }
                    }
                } , ConfCallbacks.StateCallback.class, this.activity));
    }
}
