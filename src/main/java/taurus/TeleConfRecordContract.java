/*
 * Declares the interfaces for the conference record screens. A view and presenter pair covers
 * paged record lists, record detail and members. Smaller listeners carry business-number info,
 * completion and progress. RecordInfoView extends BizNumInfoListener, so its implementers must
 * also handle onBizNumInfo. The view's isRefreshing and isLoadingMore flags let a presenter tell
 * whether results from loadRecords or refreshRecords are expected.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.TeleConfRecordObject;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.List;

/**
 * The conference record contract
 */
public class TeleConfRecordContract {

    public static interface RecordView extends BasePresenter2<RecordPresenter> {
        void showError(String error);

        void showRecordList(List<CallLogObject> data);

        void showRecordDetail(TeleConfRecordObject data);

        void showRecordItem(ConfRecordItem data);

        void showMembers(List<ReservedConfRecord> data);

        void showRecordName(String name, long appid);

        boolean isRefreshing();

        boolean isLoadingMore();

        Activity getActivity();

        void showRecordNumber(long pageSize, String orders);

        void refreshView();
    }

    public static interface RecordPresenter extends BasePresenter{
        void loadRecords(int page);

        void refreshRecords();

        /**
         * The presenter receives the outcome of a record request as a success flag plus the record
         * object.
         */
        void onRecordResult(boolean bSuccess, TeleConfRecordObject data);
    }


    /**
     * Any implementer also receives onBizNumInfo, and exposes the current number info through
     * getBizNumInfo.
     */
    public static interface RecordInfoView extends BizNumInfoListener {
        void showUserIdentities(List<UserIdentityObject> identities);
        void onNumberResult(boolean isFromXPhone, String number);
        void onDataEmpty();
        TelBizNumInfo getBizNumInfo();
    }

    public static interface BizNumInfoListener {
        void onBizNumInfo(boolean success, TelBizNumInfo bizNumInfo);
    }

    public static interface CompletionListener {
        void onCompleted();
    }

    public static interface ProgressListener {
        /**
         * Carries a state value together with a progress int.
         */
        void onProgress2(long state,int progress);
    }
}
