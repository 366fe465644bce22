/*
 * Tracks one publication made of several artifact uploads and reduces their individual states to
 * one overall state. The constructor creates an UploaderArtifactJob per artifact, carrying its
 * index and a back-reference to this job. start submits every artifact to the uploader with its
 * artifact job as the listener. Artifact jobs report back through onArtifactJobUpdate and
 * onArtifactJobFinish, which forward to the single JobCallback. The job doubles as the
 * PublicationStatus given to clients, so they read its live state.
 */
package com.taobao.taopai.publish;

import android.os.Handler;

import com.taobao.taopai.api.publish.PublicationException;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.business.module.upload.UploaderTask;
import com.uploader.export.IUploaderManager;

import java.util.Arrays;
import java.util.List;

import io.reactivex.functions.Cancellable;

/**
 * 发布任务 (作品)
 */
class UploaderPublicationJob implements PublicationStatus, Cancellable {
    private static final String TAG = "UploaderPublicationJob";
    private final IUploaderManager uploaderManager;
    private final UploaderPublication publication;
    private final List<UploaderArtifactJob> artifactJobs;

    /**
     * Codes follow the merge below: 0 when every artifact is pending, 2 when any is still in
     * progress, and, once none remain, -2 for failure, -1 for cancellation or 1 otherwise.
     */
    private int state = 0;

    private JobCallback callback;

    public UploaderPublicationJob(final IUploaderManager uploaderManager, final UploaderPublication publication) {
        this.uploaderManager = uploaderManager;
        this.publication = publication;

        List<UploaderTask> artifacts = publication.getArtifacts();

        final UploaderArtifactJob[] jobs = new UploaderArtifactJob[artifacts.size()];

        for (int i = 0; i < jobs.length; ++i) {
            //创建子任务
            jobs[i] = new UploaderArtifactJob(i, artifacts.get(i), this);
        }

        this.artifactJobs = Arrays.asList(jobs);
    }

    public void start(JobCallback callback, Handler handler) {
        // A job can be started only once; the callback is stored before any upload is submitted so
        // artifact callbacks always find it.
        if (this.callback != null) {
            throw new IllegalStateException();
        }
        this.callback = callback;

        //开始上传
        for (UploaderArtifactJob job : artifactJobs) {
            uploaderManager.uploadAsync(job.getArtifact(), job, handler);
        }
    }


    public UploaderPublication getPublication() {
        return publication;
    }

    @Override
    public List<UploaderArtifactJob> getArtifacts() {
        return artifactJobs;
    }

    @Override
    public String getId() {
        return publication.getId();
    }

    @Override
    public PublicationException getException() {
        PublicationException exception;

        // When several artifacts failed, the first in list order decides the reported exception.
        for (UploaderArtifactJob job : artifactJobs) {
            exception = job.getException();

            if (exception != null) {
                return exception;
            }
        }

        return null;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void cancel() {
        // Only requests cancellation; state changes arrive later through the artifact callbacks.
        for (UploaderArtifactJob job : artifactJobs) {
            uploaderManager.cancelAsync(job.getArtifact());
        }
    }

    void onArtifactJobUpdate(UploaderArtifactJob job) {
        // Any artifact progress marks the whole job as running without merging the other states.
        this.state = 2;

        this.callback.onJobUpdate(this);
    }

    void onArtifactJobFinish(UploaderArtifactJob job) {
        // This update is sent before the merged state is recomputed, so clients reading getState
        // during it still see the previous value.
        this.callback.onJobUpdate(this);

        state = getMergedJobState();

        // Finish is reported only once the merged state is terminal.
        if (isFinished(state)) {
            this.callback.onJobFinish(this);
        }
    }

    // combines the states of all artifact jobs into a single state
    private int getMergedJobState() {
        int pendingCount = 0;
        int runningCount = 0;
        int failedCount = 0;
        int cancelledCount = 0;

        for (UploaderArtifactJob job : artifactJobs) {
            int artifactJobState = job.getState();

            switch (artifactJobState) {
                case -2:
                    ++failedCount;
                    break;
                case -1:
                    ++cancelledCount;
                    break;
                case 0:
                    ++pendingCount;
                    break;
                case 2:
                case 3:
                    ++runningCount;
                    break;
                case 1:
                    break;
            }
        }

        // Example with three artifacts in states 1, -2 and -1: nothing is running or pending, so
        // failure takes precedence and -2 is returned. With states 0, 0 and 1, two pending out of
        // three gives 2. With no artifacts the merge would give 1, but no artifact callback ever
        // triggers it.
        if (runningCount + pendingCount == 0) {
            if (failedCount > 0) {
                return -2;
            } else if (cancelledCount > 0) {
                return -1;
            } else {
                return 1;
            }
        } else if (pendingCount == artifactJobs.size()) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * States 1, -1 and -2 end a job; 0 and 2 do not.
     */
    public static boolean isFinished(final int state) {
        return state == -2 || state == -1 || state == 1;
    }
}
