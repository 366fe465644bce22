/*
 * Keeps the active publication jobs and forwards their callbacks to registered clients, with every
 * public mutation confined to the thread that created the service. publish builds a
 * MutablePublication through the caller's configurer and wraps it with a fresh UUID id. It then
 * validates it, records the job in activeJobs, reports the start to the tracker and starts the
 * uploads with this service as the JobCallback. Clients are held through weak references and stale
 * ones are pruned on add and remove. The static createJob builds an independent stream-backed job
 * that is neither tracked nor broadcast.
 */
package com.taobao.taopai.publish;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.text.TextUtils;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.util.CollectionUtil;
import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.logging.Log;
import com.uploader.export.IUploaderManager;

import java.io.Closeable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import androidx.core.util.Consumer;

/**
 * 任务调度
 *
 */
public class PublishManagerService extends Binder implements JobCallback, Closeable {
    private static final String TAG = "PublishManagerService";

    private final IUploaderManager uploaderManager;
    private final PublishModuleTracker tracker;
    /**
     * Jobs are put here but never removed, so findPublication still returns publications whose
     * jobs have finished.
     */
    private final HashMap<String, UploaderPublicationJob> activeJobs = new HashMap<String, UploaderPublicationJob>();
    private final ArrayList<WeakReference<Client>> clients = new ArrayList<>();

    /**
     * Bound to the looper of the constructing thread, so the service must be created on a looper
     * thread; mutationGuard compares every caller against that thread, and jobs deliver their
     * callbacks through it.
     */
    private final Handler handler = new Handler();

    interface Client {
        void onJobUpdate(Publication publication, PublicationStatus publicationStatus);

        void onJobFinish(Publication publication, PublicationStatus publicationStatus);
    }

    public PublishManagerService(final Context context, final IUploaderManager uploaderManager, final PublishModuleTracker tracker) {
        this.uploaderManager = uploaderManager;
        this.tracker = tracker;
    }

    @Override
    public void close() {
        mutationGuard();
    }

    public Publication findPublication(final String publicationId) {
        mutationGuard();

        final UploaderPublicationJob job = this.activeJobs.get(publicationId);

        return job != null ? job.getPublication() : null;
    }

    public Publication publish(final Consumer<MutablePublication> configurer) {
        Log.d(TAG, "creating a new publish job");

        mutationGuard();
        final MutablePublication publication = new MutablePublication();
        // The configurer runs before an id exists; if it throws, nothing has been recorded yet.
        configurer.accept(publication);

        final String publicationId = createJobId();
        final UploaderPublication uploaderPublication = new UploaderPublication(publicationId, publication);

        // Validation runs before the job is stored, so a publication without a bizScene never
        // enters activeJobs and the caller gets IllegalArgumentException.
        sanityCheck(uploaderPublication);

        final UploaderPublicationJob job = new UploaderPublicationJob(this.uploaderManager, uploaderPublication);
        this.activeJobs.put(publicationId, job);

        tracker.onPublishStart(uploaderPublication);

        // Passing this service's handler makes the upload callbacks, and therefore the client
        // fan-out, run on the guarded thread.
        job.start(this, this.handler);

        return uploaderPublication;
    }

    public String cancelPublication(final String publicationId) {
        mutationGuard();

        final UploaderPublicationJob job = this.activeJobs.get(publicationId);

        if (job != null) {
            job.cancel();
        }

        // The id is returned even when no job matches, so the caller's chain still emits a value.
        return publicationId;
    }

    /**
     * Cancels the same way as cancelPublication; the entry stays in activeJobs.
     */
    public void removePublication(final String publicationId) {
        mutationGuard();

        final UploaderPublicationJob job = this.activeJobs.get(publicationId);

        if (job != null) {
            job.cancel();
        }
    }

    public void addClient(final Client client) {
        mutationGuard();

        removeStaleClients();

        // Matching is by identity, so registering the same client twice keeps a single reference.
        WeakReference<Client> ref = CollectionUtil.findFirst(this.clients, clientRef -> clientRef.get() == client);

        if (ref == null) {
            this.clients.add(new WeakReference<Client>(client));
        }
    }

    public void removeClient(final Client client) {
        mutationGuard();

        removeStaleClients();

        CollectionUtil.removeFirst(this.clients, clientRef -> clientRef.get() == client);
    }

    @Override
    public void onJobUpdate(UploaderPublicationJob job) {
        // Cleared references are skipped but not pruned here; pruning happens only in addClient
        // and removeClient.
        for (WeakReference<Client> clientRef : this.clients) {
            Client client = clientRef.get();
            if (client != null) {
                client.onJobUpdate(job.getPublication(), job);
            }
        }
    }

    @Override
    public void onJobFinish(UploaderPublicationJob job) {
        // The tracker is told about the end before any client hears of it.
        tracker.onPublishEnd(job.getPublication(), job);
        for (WeakReference<Client> clientRef : this.clients) {
            Client client = clientRef.get();
            if (client != null) {
                client.onJobFinish(job.getPublication(), job);
            }
        }
    }

    private void removeStaleClients() {
        CollectionUtil.removeAll(this.clients, clientRef -> clientRef.get() == null);
    }

    private void mutationGuard() {
        if (Thread.currentThread() != handler.getLooper().getThread()) {
            throw new CalledFromWrongThreadException();
        }
    }

    /**
     * All subscriptions share the one id generated here, but each subscription builds and starts
     * its own UploaderPublicationJob. Updates emit the job itself as the status. A finish always
     * completes the stream; any failure is read through getException.
     */
    static Observable<? extends PublicationStatus> createJob(final IUploaderManager uploaderManager, final MutablePublication publication, final PublishModuleTracker tracker, final Handler handler) {
        final String publicationId = createJobId();
        final UploaderPublication uploaderPublication = new UploaderPublication(publicationId, publication);

        return Observable.create(
                (ObservableOnSubscribe<PublicationStatus>) emitter -> {
                    JobCallback jobCallback = new JobCallback() {
                        @Override
                        public void onJobUpdate(UploaderPublicationJob job) {
                            emitter.onNext(job);
                        }

                        @Override
                        public void onJobFinish(UploaderPublicationJob job) {
                            tracker.onPublishEnd(job.getPublication(), job);
                            emitter.onComplete();
                        }
                    };

                    final UploaderPublicationJob job = new UploaderPublicationJob(uploaderManager, uploaderPublication);

                    job.start(jobCallback, handler);

                    // Disposing the stream cancels every artifact upload of this subscription's
                    // job.
                    emitter.setCancellable(job::cancel);
                });
    }

    private static String createJobId() {
        return UUID.randomUUID().toString();
    }

    private static void sanityCheck(final UploaderPublication publication) throws IllegalArgumentException {
        // Only bizScene is validated; both null and an empty string fail.
        if (TextUtils.isEmpty(publication.getBizScene())) {
            throw new IllegalArgumentException("bizScene not set");
        }
    }
}
