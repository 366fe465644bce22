/*
 * Stand-in for the maker's file uploader SDK: starts and cancels uploads; the listener is called
 * on the given handler's thread. Both return false when the request is not taken.
 */
package com.uploader.export;

import android.os.Handler;

public interface IUploaderManager {

    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);

    boolean cancelAsync(IUploaderTask task);
}
