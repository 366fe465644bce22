/*
 * Loads a single ding for a detail screen and carries out recall, delete, mark-read and
 * open-detail actions on it. onStart reads an id or a serialized list item from the bundle.
 * getDingDetail then fetches a DingModel through DingInnerService, turns it into a DingListItemVO
 * with the list presenter's buildDingItem, binds it to the view and dispatches a load event. Every
 * failed load goes through hideLoadingView, which closes the screen. The view can be detached
 * while a callback is pending, so most view calls are guarded by a null check first.
 */
package com.alibaba.taurus.android.ding.components.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.android.ding.components.dinglist.DingListComponentPresenter;
import com.alibaba.taurus.ding.inter.DingInnerService;
import com.alibaba.taurus.ding.model.dinglist.DingListItemVO;
import com.alibaba.taurus.ding.readinfo.DingMsgReadStatusChangedMessage;
import com.alibaba.taurus.im.DingService;
import com.alibaba.taurus.im.base.model.ding.DingModel;

import taurus.AppContext2;
import taurus.AppResources11;
import taurus.ContactSelectEvent;
import taurus.DingDetailComponentView;
import taurus.ErrorInfo;
import taurus.FeatureSwitch6;
import taurus.ResultCallback;
import taurus.ServiceLocator2;
import taurus.TaurusLogger3;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 钉钉详情Presenter
 */
public class DingDetailPresenter extends BaseComponentPresenter<DingDetailComponentView>{

    public static final String TAG = DingDetailPresenter.class.getName();
    /**
     * Created only in onStart, and only when the bundle is non-null. It is used for nothing but
     * buildDingItem, so getDingDetail's success path and jumpToDetail's success path depend on
     * onStart having run with data.
     */
    DingListComponentPresenter presenter;

    /**
     * 当前查看钉提醒ID
     */
    private String dingId;

    @Override
    public void onStart(Bundle data) {
        // With a null bundle nothing is loaded and presenter stays null.
        if(data != null){
            presenter = new DingListComponentPresenter();
            dingId = data.getString("im_ding_dingid");
            // An explicit id takes precedence over the serialized item. A bundle holding id "a"
            // and an item with dingId "b" loads "a". On the item path the dingId field keeps the
            // bundle's empty or null value, and only the parameter carries itemVO.dingId.
            if(!TextUtils.isEmpty(dingId)){
                getDingDetail(dingId);
            }else if(data.getSerializable("im_ding_data") != null){
                DingListItemVO itemVO = (DingListItemVO)data.getSerializable("im_ding_data");
                getDingDetail(itemVO.dingId);
            }
        }
    }

    /**
     * Every outcome ends in one of two ways: the item is bound with loading hidden and the screen
     * kept open, or hideLoadingView closes the screen, with a toast whenever the message is
     * non-empty. A missing service, a failed fetch, a null model, a withdrawn ding and a failed
     * item build all take the closing path.
     */
    private void getDingDetail(final String dingId){
        if (getView()!=null) {
            getView().showLoading();
        }
        final DingInnerService service = ServiceLocator2.getService(DingInnerService.class);
        if (service != null) {
            if (getView()!=null) {
                getView().showLoading();
            }
            TaurusLogger3.error(TAG, "getDingDetail:" + dingId);
            service.getDingModel(dingId, new ResultCallback() {
                @Override
                public void onError(ErrorInfo o) {
                    final ErrorInfo errorInfo = o;
                    TaurusLogger3.error(TAG, "getDingDetail:" + errorInfo.code + "#" + errorInfo.message);
                    hideLoadingView(errorInfo.getMessage(),true);
                }

                @Override
                public void onSuccess(Object o) {
                    final DingModel model = (DingModel) o;
                    if (model != null) {
                        // A withdrawn ding shows its own tip, then closes with an empty message so
                        // that no second toast appears.
                        if ("withdrawn".equals(model.dingStatus)) {
                            Context context = AppContext2.getContext();
                            ToastUtil.showToast(context,0 ,context.getString(AppResources11.string.ding_attachent_withdrawn_tip));
                            hideLoadingView("",true);
                            return;
                        }
                        // 在后台构建列表项，结果回到界面线程处理
                        Observable.create((ObservableOnSubscribe<DingListItemVO>) emitter -> {
                            // buildDingItem's result goes to the first handler below, and anything
                            // it throws goes to the second.
                            emitter.onNext(presenter.buildDingItem(model));
                            emitter.onComplete();
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(itemVO -> {
                            // On success loading is hidden without closing. postValue sits outside
                            // the null check, so the event is dispatched even after the view is
                            // gone.
                            if (getView() != null) {
                                getView().bindItem(itemVO);
                                hideLoadingView("",false);
                            }
                            postValue(itemVO);
                        }, throwable -> {
                            TaurusLogger3.logError(TAG, "getDingDetail:", throwable);
                            hideLoadingView(AppContext2.getContext().getString(AppResources11.string.contact_service_not_avaliable),true);
                        });

                    } else {
                        hideLoadingView(AppContext2.getContext().getString(AppResources11.string.contact_service_not_avaliable),true);
                    }
                }
            });
        } else {
            hideLoadingView(AppContext2.getContext().getString(AppResources11.string.contact_service_not_avaliable),true);
        }
    }

    /**
     * 隐藏loading
     */
    private void hideLoadingView(final String message,final boolean close){
        // Posting to the UI handler lets this be called from service callback threads. The view is
        // checked when the runnable runs, not when it is posted, so a view detached in between
        // makes this a no-op.
        ThreadPool.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if(getView() != null){
                    getView().hideLoading();
                    // The screen closes before the toast is shown. The toast uses the application
                    // context, so it can still appear after the activity has gone.
                    if(close){
                        getView().closeActivity();
                    }
                    // An empty message skips the toast. The withdrawn and successful-bind paths
                    // rely on this by passing "".
                    if(!TextUtils.isEmpty(message)){
                        ToastUtil.showToast(AppContext2.getContext(),2,message);
                    }
                }
            }
        });
    }

    /**
     * 分发详情加载完成事件
     */
    private void postValue(DingListItemVO itemVO){
        // Listeners receive the bound item through the event's data field under the type
        // "DING_DETAIL_LOAD".
        ContactSelectEvent selectEvent = new ContactSelectEvent("DING_DETAIL_LOAD");
        selectEvent.data = itemVO;
        dispatchEvent(selectEvent);
    }

    /**
     * 撤回钉
     */
    public void recallDing(final String dingId){
        // If the service is unavailable the method returns without showing loading or any message.
        final DingInnerService service = ServiceLocator2.getService(DingInnerService.class);
        if (service != null) {
            if (getView()!=null) {
                getView().showLoading();
            }
            TaurusLogger3.error(TAG, "recallDing:" + dingId);
            service.recallDing(dingId, new ResultCallback() {
                @Override
                public void onError(ErrorInfo o) {
                    final ErrorInfo errorInfo = o;
                    TaurusLogger3.error(TAG, "recallDing:" + errorInfo.code + "#" + errorInfo.message);
                    // These callbacks use the view directly instead of posting through
                    // hideLoadingView. The toast takes its context from the view's own Android
                    // view.
                    if(getView() != null){
                        getView().hideLoading();
                        ToastUtil.showToast(getView().getView().getContext(),2,errorInfo.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    if(getView() != null){
                        Context context = getView().getView().getContext();
                        ToastUtil.showToast(context,1,context.getString(AppResources11.string.ding_oper_recall_succ_tip));
                        getView().hideLoading();
                        // On success the screen is left through refreshAndClose rather than
                        // closeActivity.
                        getView().refreshAndClose();
                    }
                }
            });
        }
    }

    /**
     * 标记已读
     */
    public void markRead(final String dingId){
        DingService service = ServiceLocator2.getService(DingService.class);
        if(service != null){
            if(getView()!=null){
                getView().showLoading();
            }
            // The "list" argument is passed as is to requestDingEnabled.
            service.requestDingEnabled(dingId, "list", new ResultCallback() {
                @Override
                public void onError(ErrorInfo o) {
                    ErrorInfo errorInfo = o;
                    // Failure is only logged; the user sees no message.
                    TaurusLogger3.error(TAG, "markRead:" + errorInfo.code + "#" + errorInfo.message);
                    if(getView() != null){
                        getView().hideLoading();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    // Success broadcasts a read-status change carrying the id, so other parts of
                    // the app can update without a reference to this presenter.
                    if(getView() != null){
                        getView().hideLoading();
                    }
                    ServiceLocator2.post(new DingMsgReadStatusChangedMessage(dingId));
                }
            });
        }
    }

    /**
     * 删除钉
     */
    public void deleteDing(final String dingId){
        // Follows the same flow as recallDing: loading, then an error toast or a success tip
        // followed by refreshAndClose. Only the service call and the tip text differ.
        final DingInnerService service = ServiceLocator2.getService(DingInnerService.class);
        if (service != null) {
            if (getView()!=null) {
                getView().showLoading();
            }
            TaurusLogger3.error(TAG, "deleteDing:" + dingId);
            service.deleteDing(dingId, new ResultCallback() {
                @Override
                public void onError(ErrorInfo o) {
                    final ErrorInfo errorInfo = o;
                    TaurusLogger3.error(TAG, "deleteDing:" + errorInfo.code + "#" + errorInfo.message);
                    if(getView() != null){
                        getView().hideLoading();
                        ToastUtil.showToast(getView().getView().getContext(),2,errorInfo.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    if(getView() != null){
                        Context context = getView().getView().getContext();
                        getView().hideLoading();
                        ToastUtil.showToast(context,1,context.getString(AppResources11.string.ding_oper_delete_succ_tip));
                        getView().refreshAndClose();
                    }
                }
            });
        }
    }

    /**
     * Opens the detail screen for a list item using a fresh model when one can be fetched. Here
     * buildDingItem runs directly in the callback, unlike getDingDetail, which builds the item
     * through the emitter.
     */
    public void jumpToDetail(final DingListItemVO item){
        getView().showLoading();
        final DingInnerService service = ServiceLocator2.getService(DingInnerService.class);
        if (service != null) {
            if (getView() != null) {
                getView().showLoading();
            }
            service.getDingModel(item.dingId, new ResultCallback() {
                @Override
                public void onError(ErrorInfo o) {
                    final ErrorInfo errorInfo = o;
                    TaurusLogger3.error(TAG, "getDingDetail:" + errorInfo.code + "#" + errorInfo.message);
                    if(getView() != null){
                        //关闭loading
                        getView().hideLoading();
                    }
                    //获取不到详情时，使用传入的条目进行跳转
                    FeatureSwitch6.openDetail(AppContext2.getContext().getApplicationContext(),item);
                }

                @Override
                public void onSuccess(Object o) {
                    final DingModel model = (DingModel) o;
                    if(getView() != null){
                        //关闭loading
                        getView().hideLoading();
                    }
                    // A successful fetch that returns a null model opens nothing, whereas an error
                    // falls back to the item that was passed in.
                    if (model != null) {
                        DingListItemVO itemVO = presenter.buildDingItem(model);
                        // The application context is used, so navigation does not depend on this
                        // view still being attached.
                        FeatureSwitch6.openDetail(AppContext2.getContext().getApplicationContext(),itemVO);
                    }
                }
            });
        }else{
            //关闭loading
            getView().hideLoading();
        }

    }
}
