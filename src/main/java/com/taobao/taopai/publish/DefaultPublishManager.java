/*
 * Exposes publishing to callers by binding to a host service that hands back a
 * PublishManagerService, then relaying that service's job callbacks into per-publication status
 * subjects. The Connection starts the bind when serviceSingle is first subscribed. On connect it
 * registers itself as a client of the service and passes the service to the waiting emitter.
 * publish, cancelPublication and removePublication each run their work against that service.
 * Status streams are held in the subjects map keyed by publication id: job updates are pushed into
 * them, and a finished job also completes its subject. createSimpleJob does not use the bound
 * service at all.
 */
package com.taobao.taopai.publish;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.util.Consumer;

import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.Publication;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.workspace.app.ServiceHostService;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.subjects.BehaviorSubject;
import taurus.AndroidSchedulers;

public final class DefaultPublishManager implements PublishManager {
    private static final String TAG = "DefaultPublishManager";

    /**
     * Serves as the bind callback, as the client that receives job events from the service, and as
     * the source that subscribe drives to produce the service for serviceSingle.
     */
    final class Connection implements ServiceConnection, PublishManagerService.Client, SingleOnSubscribe<PublishManagerService> {
        private final Context context;
        private PublishManagerService service;
        private SingleEmitter<PublishManagerService> emitter;

        public Connection(final Context context) {
            this.context = context;
        }

        public void close() {
            // Unregistering happens only while a service is held, but unbindService is called in
            // every case.
            if (this.service != null) {
                this.service.removeClient(this);
                this.service = null;
            }
            this.context.unbindService(this);
        }

        @Override
        public void onJobUpdate(Publication publication, PublicationStatus publicationStatus) {
            DefaultPublishManager.this.doJobUpdate(publication, publicationStatus);
        }

        @Override
        public void onJobFinish(Publication publication, PublicationStatus publicationStatus) {
            DefaultPublishManager.this.doJobFinish(publication, publicationStatus);
        }

        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
            Log.d(TAG, "service connected ");

            // The cast succeeds only because the host returns the in-process PublishManagerService
            // object, which extends Binder, rather than a remote proxy.
            final PublishManagerService service = (PublishManagerService) binder;

            // The client is registered before the emitter is signalled, so a job started by the
            // first publish already has this connection listening for its callbacks.
            service.addClient(this);
            this.service = service;

            // Relies on subscribe having stored the emitter first; subscribe starts the bind, so
            // this callback always arrives after it.
            this.emitter.onSuccess(service);
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            // Only the reference is dropped here; no error reaches the emitter and the
            // registration on the old service is left in place.
            this.service = null;
        }

        @Override
        public void subscribe(SingleEmitter<PublishManagerService> emitter) {
            this.emitter = emitter;

            Intent intent = new Intent(context, ServiceHostService.class);
            intent.setAction("com.taobao.taopai.ACTION_BIND_PUBLISH_MANAGER");

            // When bindService returns false, the exception is thrown from subscribe and ends up
            // in the empty error handler subscribed in the constructor.
            if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT
                    | Context.BIND_IMPORTANT | Context.BIND_ADJUST_WITH_ACTIVITY)) {
                throw new RuntimeException("service not connected");
            }
        }
    }

    private final Single<PublishManagerService> serviceSingle;

    private final Connection connection;

    /**
     * Entries are never removed, so asking for a finished id returns the already completed
     * subject.
     */
    private final HashMap<String, BehaviorSubject<PublicationStatus>> subjects = new HashMap<>();

    public DefaultPublishManager(final Context context) {
        this.connection = new Connection(context);

        serviceSingle = Single.create(this.connection)
                .subscribeOn(AndroidSchedulers.mainThread())
                .cache();

        // subscribe once so the service gets bound right away
        serviceSingle.subscribe(
                publishManagerService -> {
                },
                throwable -> {
                });
    }

    @Override
    public Observable<? extends PublicationStatus> createSimpleJob(MutablePublication publication) {
        // Each subscription starts a separate job whose callbacks run on the main looper; the job
        // is not recorded in the service's activeJobs.
        return PublishManagerService.createJob(ServiceHostService.getUploaderManager(), publication, PublishModuleTracker.TRACKER, new Handler(Looper.getMainLooper()));
    }

    public Single<Publication> publish(final Consumer<MutablePublication> configurer) {
        return serviceSingle
                .map(service -> {
                    Publication result = service.publish(configurer);
                    // Creates the subject for the new id; doJobUpdate ignores ids that have no
                    // subject, so without this step later updates for the publication would be
                    // dropped.
                    getPublicationStatusObservable(result.getId());
                    return result;
                }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public void cancelPublication(final String id) {
        // The result is discarded, and the empty callback only triggers the chain; errors are
        // ignored.
        serviceSingle
                .map(service -> service.cancelPublication(id))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((s, o) -> {
                });
    }

    public void removePublication(final String publicationId) {
        serviceSingle
                .map(service -> {
                    service.removePublication(publicationId);

                    return publicationId;
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((s, o) -> {
                });
    }

    /**
     * Returns the same subject for repeated calls with one id, creating it on first use.
     */
    public Observable<PublicationStatus> getPublicationStatusObservable(final String id) {
        BehaviorSubject<PublicationStatus> subject = subjects.get(id);

        if (subject != null) {
            return subject;
        } else {
            subject = BehaviorSubject.create();

            subjects.put(id, subject);

            return subject;
        }
    }

    @Override
    public void close() {
        this.connection.close();
    }

    private void doJobUpdate(final Publication publication, final PublicationStatus status) {
        final String id = publication.getId();

        BehaviorSubject<PublicationStatus> subject = subjects.get(id);

        if (subject != null) {
            subject.onNext(status);
        }
    }

    /**
     * The final status is emitted before completion, so subscribers see the end state before the
     * stream ends.
     */
    private void doJobFinish(final Publication publication, final PublicationStatus status) {
        final String id = publication.getId();

        BehaviorSubject<PublicationStatus> subject = subjects.get(id);

        if (subject != null) {
            subject.onNext(status);
            subject.onComplete();
        }
    }
}
