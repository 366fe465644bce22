/*
 * Connects a schedule data source and a home presenter to a RecordView. Loaded items are merged
 * and shown, and record submissions and activity lookups are forwarded to the view. The owner
 * controls the lifecycle: start, loadData, resume, stopPushListening and release.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.teleconf.data.ConfRecordItem;

import java.util.List;

public class RecordController implements ListLoadCallback, RecordListener {

    private RecordView callback;

    private ScheduleListDataSource recordModel = new ScheduleListDataSource();

    private TeleConfVideoHomePresenter controller;

    public RecordController(RecordView callback) {
        this.callback = callback;
        // The presenter gets this object, so it reaches the view through submitRecords and
        // getActivity.
        controller = new TeleConfVideoHomePresenter(this);
        recordModel.reloadDataSources();
        // Registers after the reload, so the source can call onFinished on this controller.
        recordModel.addListener(this);
    }

    @Override
    public boolean submitRecords(List<ConfRecordItem> recordList) {
        return callback.submitRecords(recordList);
    }


    @Override
    public void onFinished(boolean success) {
        // The success flag is not checked; every finish merges the source's current items and
        // sends them to the view.
        ScheduleListProcessor processor = new ScheduleListProcessor();
        List<AvScheduleInfo> mergeList = processor.merge(recordModel.getItems());
        callback.showItems(mergeList);
    }

    @Override
    public Activity getActivity() {
        return callback.getActivity3();
    }

    public void start() {
        controller.resumeSync();
    }

    public TeleConfVideoHomePresenter getController() {
        return controller;
    }

    public void stopPushListening() {
        recordModel.pause();
    }

    /**
     * Destroys the presenter, then unregisters before stopping the source, so the stop cannot call
     * back into this controller.
     */
    public void release() {
        controller.destroy();
        recordModel.removeListener(this);
        recordModel.stop();
    }

    public void resume() {
        controller.onResume();
        recordModel.reset();
    }

    public void loadData() {
        recordModel.start();
    }

    public void pause() {
        controller.loadPrevMessages();
    }

    public void refresh() {
        controller.refresh();
    }


    public void addRecord(ConfRecordItem recordItem) {
        controller.removeRecord(recordItem);
    }

    public void removeRecord(ConfRecordItem recordItem) {
        controller.gotoRecordDetail(recordItem);
    }
}
