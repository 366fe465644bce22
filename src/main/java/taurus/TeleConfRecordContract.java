/*
 * Declares the interfaces for the conference record screens. A view and presenter pair covers
 * paged record lists, record detail and members. Smaller listeners carry business-number info,
 * completion and progress. RecordInfoView extends BizNumInfoListener, so its implementers must
 * also handle onBizNumInfo. The view's isRefreshing and isLoadingMore flags let a presenter tell
 * whether results from loadRecords or refreshRecords are expected. ConfRecordPresenter is the record
 * presenter: loadRecords reads at most the given number of entries of the phone's call log (shown
 * through showRecordList), refreshRecords loads the reserved conferences (showMembers), and
 * onRecordResult enters the conference of a record (embedded ones as video conferences).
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

        /** Whether the page is still shown, so that dialogs may be opened on it. */
        boolean isActive();

        /** Tells the user why a record's conference cannot be entered: the server's code and reason. */
        void showErrorWithCode(String code, String reason);

        /** The record's conference has ended or could not be checked: it can no longer be entered. */
        void onConfUnavailable(TeleConfRecordObject record);
    }

    public static interface RecordPresenter extends BasePresenter{
        void loadRecords(int page);

        void refreshRecords();

        /**
         * A record was picked: its conference is entered, as a video conference when the flag is
         * set (an embedded record), else as a VoIP conference.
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
