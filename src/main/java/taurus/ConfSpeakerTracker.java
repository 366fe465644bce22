/*
 * Tracks who is currently speaking in a conference. On attach it resolves the RemoteStreamObserver
 * from the client's media settings and registers itself for track reports. Each report is moved to
 * the main thread and turned into the session members whose mic is open. That list is diffed
 * against the previous one to flip each member's speaking flag and is then sent to the speaker
 * listeners. destroy unregisters from the same observer.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.RUNNING)
public class ConfSpeakerTracker extends BaseService implements SpeakerService, RemoteStreamObserver.TracksListener{
    private McsClient client;
    private IConfSession session;

    private void bindSession(IConfSession service) {
        session = service;
        // The client is taken from the session's getNetworkMonitor; attach and destroy both
        // dereference it.
        client = service.getNetworkMonitor();
    }

    @Override
    public void attach(Context context, IConfSession service) {
        super.attach(context, service);
        bindSession(service);

        registerSpeakerListener();
    }

    private void registerSpeakerListener() {
        RemoteStreamObserver observer = (RemoteStreamObserver) client.getMediaSettings().resolve(RemoteStreamObserver.class);
        if (observer != null) {
            observer.addListener(this);
        }
    }

    /**
     * Replaced by a new list on every update; getSpeakers returns this reference directly.
     */
    private List<ConfMember> speakers = new LinkedList<ConfMember>();
    private void updateSpeakers(List<String> speakers) {
        List<ConfMember> newSpeakers = new LinkedList<ConfMember>();

        // Ids with no matching member, or whose member has the mic closed, are left out, so a null
        // or empty report clears every speaker.
        if (!CollectionUtils4.isEmpty((Collection) speakers)) {
            for (String id : speakers) {
                ConfMember member = findMember(id);
                if (member != null && member.isMicOpen()) {
                    newSpeakers.add(member);
                }
            }
        }

        // Members passed to onAdded are marked speaking and those passed to onRemoved are
        // unmarked; null entries are skipped.
        SortedListUtils.diffLists(this.speakers, newSpeakers, new SortedListUtils.DiffCallback<ConfMember>() {
            @Override
            public void onAdded(List<ConfMember> added) {
                if (!CollectionUtils4.isEmpty((Collection) added)) {
                    for (ConfMember member : added) {
                        if (member == null) continue;
                        member.setSpeaking(true);
                    }
                }
            }

            @Override
            public void onRemoved(List<ConfMember> removed) {
                if (!CollectionUtils4.isEmpty((Collection) removed)) {
                    for (ConfMember member : removed) {
                        if (member == null) continue;
                        member.setSpeaking(false);
                    }
                }
            }
        });

        // The field is swapped before listeners run, so a listener that calls getSpeakers sees the
        // same list it was given.
        this.speakers = newSpeakers;

        notifyListeners(newSpeakers);
    }

    private ConfMember findMember(String uid) {
        return session.getMemberByUid(uid);
    }

    @Override
    public void destroy() {
        super.destroy();

        // The observer is resolved again rather than cached; if it cannot be resolved, nothing is
        // removed.
        RemoteStreamObserver observer = (RemoteStreamObserver) client.getMediaSettings().resolve(RemoteStreamObserver.class);
        if (observer != null) {
            observer.removeListener(this);
        }
    }

    private List<SpeakerListener> listeners = new LinkedList<SpeakerListener>();

    //on main thread
    private synchronized void notifyListeners(List<ConfMember> speakers) {
        for (SpeakerListener listener : listeners) {
            if (listener != null) {
                listener.onSpeakerChange(speakers);
            }
        }
    }

    @Override
    public synchronized void addSpeakerListener(SpeakerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeSpeakerListener(SpeakerListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public List<ConfMember> getSpeakers() {
        return speakers;
    }

    @Override
    public void onTracks(final List<String> tracks) {
        // Posting to the main thread keeps updateSpeakers and its notifications on one thread,
        // whatever thread delivers the tracks.
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateSpeakers(tracks);
            }
        });
    }
}
