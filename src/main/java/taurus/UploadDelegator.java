/*
 * Forwards every upload operation to one replaceable FileUploader4 held by a shared instance.
 * getInstance lazily creates that instance under a class lock. The constructor fills the delegate
 * from TransportFactory.createTransport, and setDelegate may swap it later. Each call is passed on
 * unchanged. When the delegate is null the call is dropped, and no task or callback passed in is
 * invoked by this class.
 */
package taurus;

import com.alibaba.wukong.auth.TransportFactory;
import com.alibaba.wukong.upload.UploadParams;

import java.io.File;

public class UploadDelegator implements FileUploader4 {
    /**
     * Target of every forwarded call. A null value turns every method here into a silent no-op.
     */
    public FileUploader4 delegate;
    /**
     * The synchronized modifier makes the null check and creation one step, so concurrent first
     * callers share a single instance. The public constructor can still make other instances that
     * getInstance never returns.
     */
    public static synchronized UploadDelegator getInstance() {
        if(instance == null) {
            instance = new UploadDelegator();
        }
        return instance;
    }
    public static UploadDelegator instance;

    /**
     * Picks the default delegate at construction. A later setDelegate on the shared instance
     * replaces it for all following calls.
     */
    public UploadDelegator() {
        this.delegate = TransportFactory.createTransport();
    }

    public void setDelegate(FileUploader4 serviceUploader) {
        this.delegate = serviceUploader;
    }
    @Deprecated
    @Override
    public void doUploadFile(String filePath, LegacyUploadCallback task) {
        // Every method repeats this null check. Without it, a cleared delegate would throw
        // NullPointerException instead of ignoring the request.
        if (this.delegate != null) {
            this.delegate.doUploadFile(filePath, task);
        }
    }
    @Deprecated
    @Override
    public void doUploadFile(File file, LegacyUploadCallback task) {
        if (this.delegate != null) {
            this.delegate.doUploadFile(file, task);
        }
    }
    @Deprecated
    @Override
    public void doUploadFile(UploadParams params, LegacyUploadCallback task) {
        if (this.delegate != null) {
            this.delegate.doUploadFile(params, task);
        }
    }

    @Deprecated
    @Override
    public void doUploadFile(UploadParams params, LegacyUploadCallback task, UploadTask2 requestParams) {
        if(this.delegate != null) {
            this.delegate.doUploadFile(params, task, requestParams);
        }
    }

    @Deprecated
    @Override
    public void doUploadFile(String filePath, final UploadCallback2<UploadResult2> callback) {
        if(this.delegate != null) {
            this.delegate.doUploadFile(filePath, callback);
        }
    }

    @Override
    public void doUploadFile(UploadParams params, final UploadCallback2<UploadResult2> callback) {
        if(this.delegate != null) {
            this.delegate.doUploadFile(params, callback);
        }
    }

    @Override
    public void doUploadFile(UploadParams configParams, UploadParams uploadParams, final UploadCallback2<UploadResult2> callback, UploadTask2 requestParams) {
        if(this.delegate != null) {
            this.delegate.doUploadFile(configParams, uploadParams, callback, requestParams);
        }
    }

    @Override
    public void doUploadFile(UploadParams params, final UploadCallback2<UploadResult2> callback, UploadTask2 requestParams) {
        if(this.delegate != null) {
            this.delegate.doUploadFile(params, callback, requestParams);
        }
    }
    @Deprecated
    @Override
    public void doUploadStreamingFile(String serviceName, String filePath, LegacyUploadCallback task, UploadTask2 params) {
        if (this.delegate != null) {
            this.delegate.doUploadStreamingFile(serviceName, filePath, task, params);
        }
    }

    @Override
    public void doUploadStreamingFile(UploadParams params, final UploadCallback2<UploadResult2> callback, UploadTask2 requestParams) {
        if(this.delegate != null) {
            this.delegate.doUploadStreamingFile(params, callback, requestParams);
        }
    }

    /**
     * Hands the path and runnable to the delegate. With no delegate, the runnable is dropped and
     * never run by this class.
     */
    @Override
    public void onUploadFinished(String filePath, Runnable runnable) {
        if (this.delegate != null) {
            this.delegate.onUploadFinished(filePath, runnable);
        }
    }

    @Override
    public void reset() {
        if (this.delegate != null) {
            this.delegate.reset();
        }
    }
}
