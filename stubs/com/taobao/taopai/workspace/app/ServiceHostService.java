/*
 * Stand-in for the maker's video SDK host service (served by no registry here): binding it with
 * ACTION_BIND_PUBLISH_MANAGER hands back the in-process PublishManagerService that runs the
 * publication jobs. There is no upload server in this build: the uploader it hands out
 * (getUploaderManager) fails every upload, so no publication is reported done.
 */
package com.taobao.taopai.workspace.app;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.publish.PublishManagerService;
import com.uploader.export.ITaskListener;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;

import java.util.HashMap;
import java.util.Map;

public class ServiceHostService extends Service {

    public static final String ACTION_BIND_PUBLISH_MANAGER = "com.taobao.taopai.ACTION_BIND_PUBLISH_MANAGER";

    private static final IUploaderManager UPLOADER_MANAGER = new NoServerUploaderManager();

    private PublishManagerService publishManagerService;

    public static IUploaderManager getUploaderManager() {
        return UPLOADER_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (!ACTION_BIND_PUBLISH_MANAGER.equals(intent.getAction())) {
            return null;
        }
        // created on the main thread, which the publish manager service is then confined to
        if (publishManagerService == null) {
            publishManagerService = new PublishManagerService(this, UPLOADER_MANAGER, PublishModuleTracker.TRACKER);
        }
        return publishManagerService;
    }

    @Override
    public void onDestroy() {
        if (publishManagerService != null) {
            publishManagerService.close();
            publishManagerService = null;
        }
        super.onDestroy();
    }

    /**
     * Takes each upload and, on the caller's handler, reports it failed; an upload cancelled
     * before that is reported cancelled instead.
     */
    private static final class NoServerUploaderManager implements IUploaderManager {

        /** Uploads taken and not ended yet, with their listener and handler. */
        private final Map<IUploaderTask, Upload> pending = new HashMap<>();

        @Override
        public synchronized boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler) {
            if (task == null || listener == null || pending.containsKey(task)) {
                return false;
            }
            Upload upload = new Upload(task, listener, handler != null ? handler : new Handler());
            pending.put(task, upload);
            upload.handler.post(upload);
            return true;
        }

        @Override
        public synchronized boolean cancelAsync(IUploaderTask task) {
            Upload upload = pending.remove(task);
            if (upload == null) {
                return false;
            }
            upload.handler.removeCallbacks(upload);
            upload.handler.post(() -> upload.listener.onCancel(task));
            return true;
        }

        private synchronized boolean end(IUploaderTask task) {
            return pending.remove(task) != null;
        }

        private final class Upload implements Runnable {
            final IUploaderTask task;
            final ITaskListener listener;
            final Handler handler;

            Upload(IUploaderTask task, ITaskListener listener, Handler handler) {
                this.task = task;
                this.listener = listener;
                this.handler = handler;
            }

            @Override
            public void run() {
                if (end(task)) {
                    listener.onFailure(task, "no_upload_server", "no upload server in this build: " + task.getFilePath());
                }
            }
        }
    }
}
