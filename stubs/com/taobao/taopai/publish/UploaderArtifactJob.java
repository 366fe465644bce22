/*
 * Stand-in for a piece of the maker's video SDK publishing: the upload of one artifact of a
 * publication. It listens to the uploader, keeps the artifact's state (0 waiting, 2 uploading,
 * 1 done, -1 cancelled, -2 failed) and tells its publication job of each change.
 */
package com.taobao.taopai.publish;

import com.taobao.taopai.api.publish.PublicationException;
import com.taobao.taopai.business.module.upload.UploaderTask;
import com.uploader.export.ITaskListener;
import com.uploader.export.IUploaderTask;

class UploaderArtifactJob implements ITaskListener {

    private final int index;
    private final UploaderTask artifact;
    private final UploaderPublicationJob publicationJob;

    private int state = 0;
    private PublicationException exception;

    UploaderArtifactJob(int index, UploaderTask artifact, UploaderPublicationJob publicationJob) {
        this.index = index;
        this.artifact = artifact;
        this.publicationJob = publicationJob;
    }

    public UploaderTask getArtifact() {
        return artifact;
    }

    public int getState() {
        return state;
    }

    public PublicationException getException() {
        return exception;
    }

    @Override
    public void onStart(IUploaderTask task) {
        state = 2;
        publicationJob.onArtifactJobUpdate(this);
    }

    @Override
    public void onProgress(IUploaderTask task, int percent) {
        state = 2;
        publicationJob.onArtifactJobUpdate(this);
    }

    @Override
    public void onSuccess(IUploaderTask task, String fileUrl) {
        state = 1;
        publicationJob.onArtifactJobFinish(this);
    }

    @Override
    public void onFailure(IUploaderTask task, String code, String message) {
        state = -2;
        exception = new PublicationException(code, message);
        publicationJob.onArtifactJobFinish(this);
    }

    @Override
    public void onCancel(IUploaderTask task) {
        state = -1;
        publicationJob.onArtifactJobFinish(this);
    }
}
