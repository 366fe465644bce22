/*
 * Groups the contract for a recording view. The view answers state queries: whether a recording is
 * running and whether it is paused. It also receives record progress, individual record items,
 * record meta objects, error messages, the start of a recording and updates to a record object.
 */
package taurus;

import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.TeleConfRecordObject;

public class ConfRecordContract {

    public interface ConfRecordView extends BasePresenter2<BasePresenter> {

        //====================================================================
        //
        // Record
        //
        //====================================================================

        /**
         * is something in recording.
         */
        boolean isRecording();

        /**
         * is record paused or not.
         */
        boolean isPaused();

        /**
         * callback for record progress.
         */
        void onRecordProgress(long recordId, String progress);

        /**
         * callback for record item events.
         */
        void onRecordItem(ConfRecordItem event);

        /**
         * callback for record meta object.
         */
        void onRecordObject(TeleConfRecordObject object);

        /**
         * callback for error or warning message.
         */
        void onRecordError(String errMsg);

        /**
         * Reports that a recording has started, with its path and a start timestamp.
         */
        void onRecordStarted(String path, long startedTs);

        /**
         * Receives an updated TeleConfRecordObject; onRecordObject takes the same type.
         */
        void onRecordUpdate(TeleConfRecordObject object);

        /** Shows a failed request's error code and message. */
        void showErrorMessage(String code, String message);

        /** Whether the page hosting the records is still alive. */
        boolean isActive();

        /** The record page went out of sight. */
        void onPageHidden();

        /** A record load finished. */
        void onLoadFinished();
    }
}
