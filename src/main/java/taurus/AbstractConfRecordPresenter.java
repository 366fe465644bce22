/*
 * Shared presenter logic for the meeting-history list. refreshRecords starts the four category
 * loads. Each load is expected to fill its list and set its loaded flag, then call
 * tryFinishLoading and buildRecordList. Those two act only once all four flags are true, and the
 * build merges the categories into one sectioned displayList for the view.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.data.ApmtConfRecordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议历史列表Presenter基类
 */
public abstract class AbstractConfRecordPresenter implements ConfRecordContract2.ConfRecordPresenter {

    protected final ConfRecordContract2.ConfRecordView view;
    protected Activity activity;
    protected List<ApmtConfRecordItem> displayList;
    protected List<ApmtConfRecordItem> ongoingRecords;
    protected List<ApmtConfRecordItem> orderedRecords;
    protected List<ApmtConfRecordItem> canceledRecords;
    protected List<ApmtConfRecordItem> endedRecords;

    /**
     * Each flag decides whether a trailing "more" item is appended after that category's records.
     */
    protected boolean showRunningInfo = true;
    protected boolean showOrderedInfo = true;
    protected boolean showCanceledInfo = true;
    protected boolean showEndedInfo = true;

    /**
     * Only read in this class: loading is not finished and no list is built until all four are
     * true, so every loader must set its flag, even when its result is empty.
     */
    protected boolean ongoingLoaded = false;
    protected boolean orderedLoaded = false;
    protected boolean endedLoaded = false;
    protected boolean canceledLoaded = false;

    /**
     * Registers itself with the view and reads the activity once, so the view must already supply
     * its activity here.
     */
    public AbstractConfRecordPresenter(ConfRecordContract2.ConfRecordView view) {
        this.view = view;
        this.view.setPresenter(this);
        this.activity = view.getActivity();
    }

    @Override
    public void onRecordItemClick(ApmtConfRecordItem item) {

    }

    @Override
    public void refreshRecords(boolean showLoading) {
        // Without a network no load is started, so the view is put into its empty state and the
        // spinner is hidden directly.
        if (!ActivityUtils.isNetworkAvailable(null)) {
            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
            view.showEmptyState();
            view.hideLoading();
            return;
        }

        loadOngoingRecords(showLoading);
        loadOrderedRecords(showLoading);
        loadEndedRecords(showLoading);
        loadCanceledRecords(showLoading);
    }

    @Override
    public void tryFinishLoading() {
        if (ongoingLoaded && orderedLoaded && canceledLoaded && endedLoaded) {
            view.hideLoading();
        }
    }

    @Override
    public void buildRecordList() {
        // Section order is ongoing, ordered, ended, canceled. Example: 2 ongoing records with
        // showRunningInfo true and the others empty gives 4 entries: a header, 2 records and a
        // more item.
        if (ongoingLoaded && orderedLoaded && canceledLoaded && endedLoaded) {
            boolean hasOngoing = ongoingRecords != null && ongoingRecords.isEmpty() == false;
            boolean hasOrdered = orderedRecords != null && orderedRecords.isEmpty() == false;
            boolean hasEnded = endedRecords != null && endedRecords.isEmpty() == false;
            boolean hasCanceled = canceledRecords != null && canceledRecords.isEmpty() == false;

            if (hasOngoing == false && hasOrdered == false && hasEnded == false &&
                    hasCanceled == false) {
                view.showEmptyState();
                return;
            }

            view.showContentState();
            // The same list instance is reused across rebuilds, so the view receives the object it
            // already holds, refilled in place.
            if (displayList == null) {
                displayList = new ArrayList<>();
            } else {
                displayList.clear();
            }

            if (hasOngoing) {
                displayList.add(ApmtConfRecordItem.createHeaderItem(activity.getString(ResourceIds4.StringRes.conf_txt_ongoing_conference_tip)));
                displayList.addAll(ongoingRecords);
                if (showRunningInfo) {
                    displayList.add(ApmtConfRecordItem.createMoreItem(ApmtConfRecordItem.ItemInfoType.RunningItemInfo));
                }
            }
            if (hasOrdered) {
                displayList.add(ApmtConfRecordItem.createHeaderItem(activity.getString(ResourceIds4.StringRes.conf_txt_inorder_conference_tip)));
                displayList.addAll(orderedRecords);
                if (showOrderedInfo) {
                    displayList.add(ApmtConfRecordItem.createMoreItem(ApmtConfRecordItem.ItemInfoType.OrderItemInfo));
                }
            }
            if (hasEnded) {
                displayList.add(ApmtConfRecordItem.createHeaderItem(activity.getString(ResourceIds4.StringRes.conf_txt_ended_conference_tip)));
                displayList.addAll(endedRecords);
                if (showEndedInfo) {
                    displayList.add(ApmtConfRecordItem.createMoreItem(ApmtConfRecordItem.ItemInfoType.EndedItemInfo));
                }
            }
            if (hasCanceled) {
                displayList.add(ApmtConfRecordItem.createHeaderItem(activity.getString(ResourceIds4.StringRes.conf_txt_canceled_conference_tip)));
                displayList.addAll(canceledRecords);
                if (showCanceledInfo) {
                    displayList.add(ApmtConfRecordItem.createMoreItem(ApmtConfRecordItem.ItemInfoType.CancelItemInfo));
                }
            }

            view.showRecordList(displayList);
        }
    }

    /**
     * Removal uses the list's equals match and does not rebuild displayList; buildRecordList must
     * be called again for the view to change.
     */
    protected boolean removeCanceledItem(final ApmtConfRecordItem item) {
        if (item == null || canceledRecords == null || canceledRecords.isEmpty()) {
            return false;
        }

        return canceledRecords.remove(item) ? true : false;
    }

    protected boolean removeEndedItem(final ApmtConfRecordItem item) {
        if (item == null || endedRecords == null || endedRecords.isEmpty()) {
            return false;
        }

        return endedRecords.remove(item) ? true : false;
    }

}
