/*
 * Backs a conference schedule screen with four paged lists of appointment records: ongoing,
 * upcoming, ended and canceled. Each list is filled from AppointmentApiImpl.pullAppointmentList
 * and handed to the view through buildRecordList. Every load method takes the same path: check the
 * network, create or clear its list, clear a loaded flag and show loading. It then sends a pull
 * request whose cursor comes from the last item held, and on the reply sets the flag, calls
 * tryFinishLoading, appends the converted items and rebuilds. A push listener registered in the
 * constructor reruns refresh loads when an appointment changes state, and stays registered until
 * unsubscribeEvents. onUserListLoaded creates an appointment with the chosen users and, for one
 * failure code, offers a direct call instead.
 */
package taurus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtChangedModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfPullModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Extends AbstractConfRecordPresenter, whose record lists, loaded flags, show*Info flags, view and
 * activity this class reads and writes; the only state declared here is the push callback and the
 * page sizes.
 */
public class ConfScheduleController extends AbstractConfRecordPresenter {

    private static final String logTag = ConfScheduleController.class.getSimpleName();
    /**
     * Sent as pullModel.count for the ongoing list, and also the threshold for showRunningInfo: a
     * reply with fewer items sets it false, a full page sets it true.
     */
    private static final int runningPageSize = 10;
    /**
     * Same double role for the upcoming list and showOrderedInfo.
     */
    private static final int orderPageSize = 10;
    /**
     * Same double role for the ended list and showEndedInfo.
     */
    private static final int endedPageSize = 10;
    /**
     * Same double role for the canceled list and showCanceledInfo.
     */
    private static final int canceledPageSize = 10;

    /**
     * Push listener wrapped by EventButler.newCallback together with this.activity;
     * unsubscribeEvents removes it from ConfSdk and sets it to null, so a second unsubscribe call
     * does nothing.
     */
    private ListenerRegistry.BundleListener apmtChangedCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ListenerRegistry.BundleListener() {
        @Override
        public void onBundleEvent(ListenerRegistry.BundleEvent bundleEvent) {
            // Only events of type 2010 are handled; a null event or any other type is ignored
            // without logging.
            if (bundleEvent != null && bundleEvent.type == 2010) {
                //判断event类型
                if (!(bundleEvent.data instanceof ApmtChangedModel)) {
                    return;
                }
                ApmtChangedModel model = (ApmtChangedModel) bundleEvent.data;
                String action = model.action;
                // A null or empty action cannot be mapped to any list, so it is logged and the
                // event is dropped.
                if (TextUtils.isEmpty(action)) {
                    Logger3.log("tele_conf", logTag, "Action is null");
                    return;
                }

                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                sb.append("CONF_CHANGED Push,");
                sb.append("conversation id  " + model.appointId + ",");
                sb.append("action " + action + ",");
                Logger3.log("tele_conf", logTag, sb.toString()
                );
                // Each action refreshes the lists the appointment leaves and enters; for example,
                // NOTSTART_TO_UNDERWAY reloads both the upcoming and ongoing lists. Passing true
                // clears each list and requests from cursor 0, so the changed item is not left in
                // its old list. Unknown actions match no branch and change nothing.
                if ("NEW_NOTSTART".equals(action)) {
                    //预约刷新
                    loadOrderedRecords(true);
                } else if ("NEW_UNDERWAY".equals(action)) {
                    //正在进行刷新
                    loadOngoingRecords(true);
                } else if ("NOTSTART_TO_CANCEL".equals(action)) {
                    //预约刷新
                    loadOrderedRecords(true);
                    //已取消刷新
                    loadCanceledRecords(true);
                } else if ("NOTSTART_TO_UNDERWAY".equals(action)) {
                    //预约刷新
                    loadOrderedRecords(true);
                    //正在进行刷新
                    loadOngoingRecords(true);
                } else if ("UNDERWAY_TO_END".equals(action)) {
                    //正在进行刷新
                    loadOngoingRecords(true);
                    //结束刷新
                    loadEndedRecords(true);
                }
            }
        }
    }, ListenerRegistry.BundleListener.class, this.activity);

    public ConfScheduleController(ConfRecordContract2.ConfRecordView dataview) {
        // The superclass constructor runs first, so the inherited view and activity are set before
        // the listener is registered with ConfSdk.
        super(dataview);
        //初始化
        ConfSdk.getInstance().addListener(apmtChangedCallback);
    }


    /**
     * Loads one page of ongoing records. With isRefresh true the list is cleared and the request
     * starts at recentTs 0. With false the existing items stay and the next page is requested
     * after the last item's startTime. For example, after a first page of 10, the next call uses
     * the tenth item's startTime as its cursor.
     */
    @Override
    public void loadOngoingRecords(final boolean isRefresh) {
        // 检查网络
        if (!ActivityUtils.isNetworkConnected(null)) {
            // Without a network nothing changes: no list is created, the loaded flag keeps its
            // value and no loading indicator appears.
            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
            return;
        }
        //第一次调用
        if (ongoingRecords == null) {
            //初始化
            ongoingRecords = new ArrayList();
            //刷新调用
        } else if (isRefresh) {
            // Only a refresh empties the list; a non-refresh call appends the new page to what is
            // already there.
            ongoingRecords.clear();
        }
        //加载状态
        ongoingLoaded = false;

        // The loaded flag was just cleared, and both reply callbacks set it back to true, so it
        // never stays false once a reply arrives.
        view.showLoading();

        // 加载
        Logger3.log("tele_conf", logTag, "Loading running records from schedule page, size " + ongoingRecords.size());
        ApmtConfPullModel pullModel = new ApmtConfPullModel();
        // The request is always made for the currently signed-in user.
        pullModel.userId = AppContextHolder.getInstance().getCurrentUser().getUid(); // userId
        pullModel.type = 1; // 1代表正在进行，0代表即将开始，2代表已结束，3代表已取消
        pullModel.count = runningPageSize;
        // Cursor for paging: the startTime of the last item held; an empty list, after a first
        // call or a refresh, sends 0L.
        if (ongoingRecords.size() > 0) {
            pullModel.recentTs = ongoingRecords.get(ongoingRecords.size() - 1).startTime;
        } else {
            // no cursor
            pullModel.recentTs = 0L;
        }
        // The reply callback is wrapped by EventButler with the activity. On either outcome it
        // marks the list loaded, calls tryFinishLoading and then buildRecordList, so the view is
        // rebuilt even after an error.
        AppointmentApiImpl.getInstance().pullAppointmentList(pullModel, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new ConfCallbacks.DataCallback<ApmtConfListResultModel>() {
                    @Override
                    public void onFailure(String code, String reason, Throwable exception) {
                        Logger3.log("tele_conf", logTag, "Pull running record failed, code " + code + ", reason " + reason);
                        // The view is checked for null before showing the error, as in every
                        // callback here.
                        if (view != null) {
                            view.showError(code, reason);
                        }
                        ongoingLoaded = true;
                        tryFinishLoading();
                        buildRecordList();
                    }

                    @Override
                    public void onSuccess(ApmtConfListResultModel data) {
                        // The flag is set before the payload is checked, so a null reply or a
                        // non-200 code still counts as a finished load.
                        ongoingLoaded = true;
                        tryFinishLoading();

                        if (data != null) {
                            // Only a non-null code equal to 200 counts as success. Any other code
                            // goes to view.showError with data.cause and adds nothing to the list.
                            if (data.code != null && 200 == data.code.intValue()) {
                                //数据处理
                                if (data.apmtConfs != null && data.apmtConfs.size() > 0) {
                                    Logger3.log("tele_conf", logTag, "Pull running record success. size " + data.apmtConfs.size());
                                    // With a page size of 10, a reply of 7 items sets
                                    // showRunningInfo false and a reply of exactly 10 sets it
                                    // true.
                                    if (data.apmtConfs.size() < runningPageSize) {
                                        showRunningInfo = false;
                                    } else {
                                        showRunningInfo = true;
                                    }
                                    for (int i = 0; i < data.apmtConfs.size(); i++) {
                                        ApmtConfInfoModel modelItem = data.apmtConfs.get(i);
                                        // Null models, and models for which createApmtItem returns
                                        // null, are skipped, so the list can grow by fewer items
                                        // than the server sent.
                                        if (modelItem != null) {
                                            ApmtConfRecordItem recordItem = ApmtConfRecordItem.createApmtItem(ApmtConfRecordItem.ItemInfoType.RunningItemInfo, modelItem);
                                            if (recordItem != null) {
                                                ongoingRecords.add(recordItem);
                                            }
                                        }
                                    }
                                }
                            } else {
                                //错误显示
                                if (view != null) {
                                    view.showError(String.valueOf(data.code), data.cause);
                                }
                                Logger3.log("tele_conf", logTag, "Pull running record failed, " + data.code + ", reason " + data.cause);
                            }
                        }
                        // Runs on every successful callback, including the null and non-200
                        // branches, so the view always reflects the current lists.
                        buildRecordList();
                    }
                }, ConfCallbacks.DataCallback.class, activity));
    }

    /**
     * Same flow as loadOngoingRecords, but for type 0, using orderedRecords, orderedLoaded,
     * orderPageSize, showOrderedInfo and OrderItemInfo items.
     */
    @Override
    public void loadOrderedRecords(final boolean isRefresh) {
        // 检查网络
        if (!ActivityUtils.isNetworkConnected(null)) {
            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
            return;
        }
        //第一次调用
        if (orderedRecords == null) {
            //初始化
            orderedRecords = new ArrayList();
            // 刷新调用
        } else if (isRefresh) {
            // A refresh empties the upcoming list, so the request below starts again from cursor
            // 0.
            orderedRecords.clear();
        }
        //加载状态
        orderedLoaded = false;
        // The loaded flag is cleared first; each reply callback sets it back to true before
        // calling tryFinishLoading.
        view.showLoading();

        //加载
        Logger3.log("tele_conf", logTag, "Loading order records from schedule page, size " + orderedRecords.size());
        ApmtConfPullModel pullModel = new ApmtConfPullModel();
        pullModel.userId = AppContextHolder.getInstance().getCurrentUser().getUid(); // userId
        pullModel.type = 0; // 1代表正在进行，0代表即将开始，2代表已结束，3代表已取消
        pullModel.count = orderPageSize;
        if (orderedRecords.size() > 0) {
            // Paging continues from the startTime of the last upcoming item held.
            pullModel.recentTs = orderedRecords.get(orderedRecords.size() - 1).startTime;
        } else {
            // no cursor
            pullModel.recentTs = 0L;
        }
        AppointmentApiImpl.getInstance().pullAppointmentList(pullModel, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new ConfCallbacks.DataCallback<ApmtConfListResultModel>() {
                    @Override
                    public void onFailure(String code, String reason, Throwable exception) {
                        Logger3.log("tele_conf", logTag, "Pull order record failed, code " + code + ", reason " + reason);
                        if (view != null) {
                            view.showError(code, reason);
                        }
                        orderedLoaded = true;
                        tryFinishLoading();
                        buildRecordList();
                    }

                    @Override
                    public void onSuccess(ApmtConfListResultModel data) {
                        // Set before the payload is inspected, so even a failed reply marks this
                        // load as finished.
                        orderedLoaded = true;
                        tryFinishLoading();

                        if (data != null) {
                            if (data.code != null && 200 == data.code.intValue()) {
                                // 数据处理
                                if (data.apmtConfs != null && data.apmtConfs.size() > 0) {
                                    Logger3.log("tele_conf", logTag, "Pull order record success. size " + data.apmtConfs.size());

                                    // A short page of fewer than 10 items sets showOrderedInfo
                                    // false; a full page sets it true; an empty reply leaves it
                                    // unchanged.
                                    if (data.apmtConfs.size() < orderPageSize) {
                                        showOrderedInfo = false;
                                    } else {
                                        showOrderedInfo = true;
                                    }
                                    for (int i = 0; i < data.apmtConfs.size(); i++) {
                                        ApmtConfInfoModel modelItem = data.apmtConfs.get(i);
                                        if (modelItem != null) {
                                            // Items are built as OrderItemInfo; nulls from the
                                            // server or from createApmtItem are dropped.
                                            ApmtConfRecordItem recordItem = ApmtConfRecordItem.createApmtItem(ApmtConfRecordItem.ItemInfoType.OrderItemInfo, modelItem);
                                            if (recordItem != null) {
                                                orderedRecords.add(recordItem);
                                            }
                                        }
                                    }
                                }
                            } else {
                                //错误显示
                                if (view != null) {
                                    view.showError(String.valueOf(data.code), data.cause);
                                }
                                Logger3.log("tele_conf", logTag, "Pull order record failed, " + data.code + ", reason " + data.cause);
                            }
                        }
                        buildRecordList();
                    }
                }, ConfCallbacks.DataCallback.class, activity));
    }

    /**
     * Same flow for type 2 into endedRecords with endedPageSize and showEndedInfo; the loaded flag
     * this method clears here is the one both reply callbacks set back to true.
     */
    @Override
    public void loadEndedRecords(final boolean isRefresh) {
        // 检查网络
        if (!ActivityUtils.isNetworkConnected(null)) {
            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
            return;
        }
        //第一次调用
        if (endedRecords == null) {
            //初始化
            endedRecords = new ArrayList();
            //刷新调用
        } else if (isRefresh) {
            // A refresh empties the ended list so the request starts from cursor 0.
            endedRecords.clear();
        }
        //加载状态
        canceledLoaded = false;
        view.showLoading();

        // 加载
        Logger3.log("tele_conf", logTag, "Loading ended records from schedule page, size " + endedRecords.size());
        ApmtConfPullModel pullModel = new ApmtConfPullModel();
        pullModel.userId = AppContextHolder.getInstance().getCurrentUser().getUid(); // userId
        pullModel.type = 2; // 1代表正在进行，0代表即将开始，2代表已结束，3代表已取消
        pullModel.count = endedPageSize;
        if (endedRecords.size() > 0) {
            // Cursor is the startTime of the last ended item held, or 0L when the list is empty.
            pullModel.recentTs = endedRecords.get(endedRecords.size() - 1).startTime;
        } else {
            // no cursor
            pullModel.recentTs = 0L;
        }
        AppointmentApiImpl.getInstance().pullAppointmentList(pullModel, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new ConfCallbacks.DataCallback<ApmtConfListResultModel>() {
                    @Override
                    public void onFailure(String code, String reason, Throwable exception) {
                        Logger3.log("tele_conf", logTag, "Pull conference ended record failed, code " + code + ", reason " + reason);
                        if (view != null) {
                            view.showError(code, reason);
                        }
                        canceledLoaded = true;
                        tryFinishLoading();
                        buildRecordList();
                    }

                    @Override
                    public void onSuccess(ApmtConfListResultModel data) {
                        // Set before the payload check, so a null or non-200 reply still ends this
                        // load.
                        canceledLoaded = true;
                        tryFinishLoading();

                        if (data != null) {
                            if (data.code != null && 200 == data.code.intValue()) {
                                // 数据处理
                                if (data.apmtConfs != null && data.apmtConfs.size() > 0) {
                                    Logger3.log("tele_conf", logTag, "Pull conference ended record success. size " + data.apmtConfs.size());

                                    // A page of fewer than 10 items sets showEndedInfo false; a
                                    // full page sets it true.
                                    if (data.apmtConfs.size() < endedPageSize) {
                                        showEndedInfo = false;
                                    } else {
                                        showEndedInfo = true;
                                    }
                                    for (int i = 0; i < data.apmtConfs.size(); i++) {
                                        ApmtConfInfoModel modelItem = data.apmtConfs.get(i);
                                        if (modelItem != null) {
                                            // Items are built as EndedItemInfo; null results are
                                            // skipped.
                                            ApmtConfRecordItem recordItem = ApmtConfRecordItem.createApmtItem(ApmtConfRecordItem.ItemInfoType.EndedItemInfo, modelItem);
                                            if (recordItem != null) {
                                                endedRecords.add(recordItem);
                                            }
                                        }
                                    }
                                }
                            } else {
                                //错误显示
                                if (view != null) {
                                    view.showError(String.valueOf(data.code), data.cause);
                                }
                                Logger3.log("tele_conf", logTag, "Pull conference ended record failed, " + data.code + ", reason " + data.cause);
                            }
                        }
                        buildRecordList();
                    }
                }, ConfCallbacks.DataCallback.class, activity));
    }

    /**
     * Same flow for type 3 into canceledRecords with canceledPageSize and showCanceledInfo; the
     * loaded flag it clears is the one both reply callbacks set back to true.
     */
    @Override
    public void loadCanceledRecords(final boolean isRefresh) {
        // 检查网络
        if (!ActivityUtils.isNetworkConnected(null)) {
            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
            return;
        }
        //第一次调用
        if (canceledRecords == null) {
            //初始化
            canceledRecords = new ArrayList();
            //刷新调用
        } else if (isRefresh) {
            // A refresh empties the canceled list so paging starts over from 0L.
            canceledRecords.clear();
        }
        // 加载状态
        endedLoaded = false;
        view.showLoading();


        Logger3.log("tele_conf", logTag, "Loading canceled records from schedule page, size " + canceledRecords.size());
        ApmtConfPullModel pullModel = new ApmtConfPullModel();
        pullModel.userId = AppContextHolder.getInstance().getCurrentUser().getUid(); // userId
        pullModel.type = 3; // 1代表正在进行，0代表即将开始，2代表已结束，3代表已取消
        pullModel.count = canceledPageSize;
        if (canceledRecords.size() > 0) {
            // Unlike the other lists, the canceled list pages by the operateTime of its last item
            // rather than by startTime.
            pullModel.recentTs = canceledRecords.get(canceledRecords.size() - 1).operateTime;
        } else {
            // no cursor
            pullModel.recentTs = 0L;
        }
        AppointmentApiImpl.getInstance().pullAppointmentList(pullModel, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new ConfCallbacks.DataCallback<ApmtConfListResultModel>() {
                    @Override
                    public void onFailure(String code, String reason, Throwable exception) {
                        Logger3.log("tele_conf", logTag, "Pull conference canceled record failed, code " + code + ", reason " + reason);
                        if (view != null) {
                            view.showError(code, reason);
                        }
                        endedLoaded = true;
                        tryFinishLoading();
                        buildRecordList();
                    }

                    @Override
                    public void onSuccess(ApmtConfListResultModel data) {
                        // Set before the payload check, so every reply finishes this load.
                        endedLoaded = true;
                        tryFinishLoading();

                        if (data != null) {
                            if (data.code != null && 200 == data.code.intValue()) {
                                // 数据处理
                                if (data.apmtConfs != null && data.apmtConfs.size() > 0) {
                                    Logger3.log("tele_conf", logTag, "Pull conference canceled record success. size " + data.apmtConfs.size());

                                    // A page of fewer than 10 items sets showCanceledInfo false; a
                                    // full page sets it true.
                                    if (data.apmtConfs.size() < canceledPageSize) {
                                        showCanceledInfo = false;
                                    } else {
                                        showCanceledInfo = true;
                                    }
                                    for (int i = 0; i < data.apmtConfs.size(); i++) {
                                        ApmtConfInfoModel modelItem = data.apmtConfs.get(i);
                                        if (modelItem != null) {
                                            // Items are built as CancelItemInfo; null models and
                                            // null results are skipped.
                                            ApmtConfRecordItem recordItem = ApmtConfRecordItem.createApmtItem(ApmtConfRecordItem.ItemInfoType.CancelItemInfo, modelItem);
                                            if (recordItem != null) {
                                                canceledRecords.add(recordItem);
                                            }
                                        }
                                    }
                                }
                            } else {
                                //错误显示
                                if (view != null) {
                                    view.showError(String.valueOf(data.code), data.cause);
                                }
                                Logger3.log("tele_conf", logTag, "Pull conference canceled record failed, " + data.code + ", reason " + data.cause);
                            }
                        }
                        buildRecordList();
                    }
                }, ConfCallbacks.DataCallback.class, activity));

    }


    /**
     * Creates an appointment with the given users when the list is non-empty; a null or empty list
     * does nothing. On success it updates ConfAutoAnswer with the returned conference numbers, and
     * on failure it shows an error or the no-privilege dialog.
     */
    @Override
    public void onUserListLoaded(final List<UserIdentityObject> calleeList) {
        if (calleeList != null && !calleeList.isEmpty()) {
            Logger3.log("tele_conf", logTag, "Create the conf now " + calleeList.size());

            ApmtConfCreateModel createModel = new ApmtConfCreateModel();
            createModel.callerId = ContactUtils.getCurrentUid2(); // caller
            createModel.callerNick = ContactUtils.getCurrentNick2(); // caller
            createModel.calleeIds = new ArrayList();
            Iterator<UserIdentityObject> it = calleeList.iterator();
            while (it.hasNext()) {
                UserIdentityObject userIdentityObject = it.next();
                // Null entries and the current user are left out of calleeIds; for example,
                // [current user, A, null] gives calleeIds [A].
                if (!(userIdentityObject == null || userIdentityObject.uid == ContactUtils.getCurrentUid2())) {
                    createModel.calleeIds.add(Long.valueOf(userIdentityObject.uid));
                }
            }
            // startTime 0, orgId 0 and enableDing false are sent as fixed values; the title is a
            // string resource formatted with the current user's nick.
            createModel.startTime = 0L;
            createModel.duration = 1800L;
            createModel.title = activity.getString(ResourceIds4.StringRes.conf_txt_conference_theme_input_hint, new Object[]{ContactUtils.getCurrentNick2()});
            createModel.orgId = 0L;
            createModel.enableDing = false;
            AppointmentApiImpl.getInstance().createAppointment(createModel, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                    .newCallback(new ConfCallbacks.ErrorCallback<ApmtConfCreateResultModel>() {
                        @Override
                        public void onFailure(String code, String reason, Throwable exception) {
                            Logger3.log("tele_conf", logTag, "Create conf reservation failed: " + code + " , reason " + reason);
                            // code2 starts at 200, so a code that does not parse as a long is
                            // logged and then handled by the plain error branch below.
                            long code2 = 200;
                            try {
                                code2 = Long.parseLong(code);
                            } catch (NumberFormatException e) {
                                Logger6.logException(logTag, e);
                            }
                            // Only a parsed code of 400080 opens the no-privilege dialog, which
                            // gets the original callee list and the server's reason; every other
                            // code goes to view.showError.
                            if (code2 == 400080) {
                                //权限弹框
                                showNoPrivilegeDialog(calleeList, reason);
                            } else if (view != null) {
                                view.showError(code, reason);
                            }
                        }

                        @Override
                        public void onSuccess(ApmtConfCreateResultModel data) {
                            if (data != null) {
                                Logger3.log("tele_conf", logTag, "Create conf reservation success: " + data.code);
                                // A 200 code passes confNumInfo to
                                // ConfAutoAnswer.updateContactNumbers with false; any other code
                                // is shown as an error. A null data does nothing.
                                if (data.code != null && 200 == data.code.intValue()) {
                                    ConfAutoAnswer.getInstance().updateContactNumbers(false, data.confNumInfo);
                                } else if (view != null) {
                                    view.showError(String.valueOf(data.code), data.cause);
                                }
                            }
                        }
                    }, ConfCallbacks.ErrorCallback.class, activity));
        }
    }

    /**
     * Offers a direct call in place of the failed appointment. The dialog message is the server's
     * cause, the positive button starts the call and the negative button closes the activity.
     * Nothing is shown if the activity is no longer valid.
     */
    private void showNoPrivilegeDialog(List<UserIdentityObject> userIdList, String cause) {
        //Activity已销毁
        if (!ActivityUtils.isActivityValid(this.activity)) {
            return;
        }
        // One flag both picks the button label (audio vs video) and is passed on to
        // startConferenceCall, so label and call type always match.
        boolean isBizCall = ConferenceFeatureFlags.isVideoConfCloseCameraAllFunction();
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this.activity);
        int btnTextRes = isBizCall ? ResourceIds4.StringRes.dt_conference_create_audio_conf : ResourceIds4.StringRes.dt_conference_create_video_conf;
        builder.setMessage(cause);
        builder.setPositiveButton(btnTextRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed and a click is tracked before the call starts.
                builder.dismissDialog();
                //打点
                Tracker2.getInstance().ctrlClicked("call_apmtconf_no_privilege_alert_video_start");
                startConferenceCall(userIdList, isBizCall);
            }
        });
        builder.setNegativeButton(ResourceIds4.StringRes.login_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismissDialog();
                // Cancelling leaves the screen entirely by finishing the activity.
                activity.finish();
            }
        });
        AlertDialog dialog = builder.create();
        if (dialog != null) {
            // Not cancelable, so the back key or an outside touch cannot close the dialog; the
            // user must pick one of the two buttons.
            dialog.setCancelable(false);
            //打点
            Tracker2.getInstance().ctrlClicked("call_apmtconf_no_privilege_alert");
            builder.show();
        }
    }

    /**
     * Starts a call with the given users. A null activity does nothing, and a null user list
     * finishes the activity.
     */
    private void startConferenceCall(List<UserIdentityObject> userList, boolean isBizCall) {
        if (activity != null) {
            if (userList != null) {
                // The VoIP path with conf_type 2 is taken only when the flag is set and
                // TeleConfManager reports biz calls as supported. Otherwise it falls back to a
                // video conference.
                if (isBizCall && TeleConfManager.getInstance().isBizCallSupported()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("conf_type", 2);
                    CallLauncher.goToVoipConf(activity, userList, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromService", false);
                    bundle.putString("message", "conf_caller");
                    bundle.putInt("conf_video_to_user_type", 1);
                    bundle.putBoolean("conf_video_auto", true);
                    bundle.putBoolean("conf_video_3g_remind_flag", false);
                    // When the flag is set but biz calls are unsupported, the video conference is
                    // started with conf_video_camera_status set to 1.
                    if (isBizCall) {
                        bundle.putInt("conf_video_camera_status", 1);
                    }
                    CallLauncher.goToVideoConfChecked(activity, userList, bundle);
                }
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void unsubscribeEvents() {
        if (apmtChangedCallback != null) {
            ConfSdk.getInstance().removeListener(apmtChangedCallback);
            apmtChangedCallback = null;
        }
    }

    /**
     * No work is done on start; loading is driven by the load methods and push events.
     */
    @Override
    public void onStart() {
    }

    /**
     * No work is done on stop; the listener is removed only through unsubscribeEvents.
     */
    @Override
    public void onStop() {
    }
}
