/*
 * Declares the pairing between the meeting-history list screen and its presenter. The presenter
 * loads four record categories (ongoing, ordered, canceled, ended), then builds one display list
 * that the view shows or replaces with an empty state.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;

import java.util.List;

/**
 * 会议历史列表通用契约
 */
public class ConfRecordContract2 {

    public interface ConfRecordView extends BasePresenter2<BasePresenter>{
        void showLoading();
        void hideLoading();
        void showError(String errorCode, String specialDesc);
        boolean isViewActive();
        void showEmptyState();
        void showRecordList(List<ApmtConfRecordItem> displayList);
        Activity getActivity();
        void showContentState();
    }

    /**
     * tryFinishLoading and buildRecordList are meant to be called after each category load; they
     * act only once all four have arrived.
     */
    public interface ConfRecordPresenter extends BasePresenter {
        void buildRecordList();
        void onUserListLoaded(List<UserIdentityObject> userList);
        void refreshRecords(boolean showLoading);
        void onRecordItemClick(ApmtConfRecordItem item);
        void loadOngoingRecords(boolean showLoading);
        void loadOrderedRecords(boolean showLoading);
        void loadCanceledRecords(boolean showLoading);
        void loadEndedRecords(boolean showLoading);
        void tryFinishLoading();

        /** Stops listening to pushes; a presenter that subscribes to none has nothing to stop. */
        default void unsubscribeEvents() {
        }

        /** The history page was shown, hidden or closed; a presenter with nothing to do keeps these. */
        default void onPageShow() {
        }

        default void onPageHide() {
        }

        default void onPageClose() {
        }
    }

}
