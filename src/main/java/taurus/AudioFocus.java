/*
 * The app's own arbiter of audio focus between its call features (VoIP calls, conferences): each
 * feature asks for focus under a name, with a focus type and a priority. The newest request holds
 * the focus; the one it displaces is told it lost it and waits below it, and gets the focus back
 * when the holder abandons. A request may not displace a holder of higher priority.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class AudioFocus {

    /** Told when its request gets or loses the focus. */
    public interface AudioFocusListener {
        void onFocusAcquired(AudioFocusRequest focusRequest);

        void onFocusLost(AudioFocusRequest focusRequest);
    }

    /** One named request: focus type (an AudioManager.AUDIOFOCUS_GAIN* value), priority, listener. */
    public static class AudioFocusRequest {
        private final String name;
        private final int focusType;
        private final int priority;
        private final AudioFocusListener listener;

        public AudioFocusRequest(String name, int focusType, int priority, AudioFocusListener listener) {
            this.name = name;
            this.focusType = focusType;
            this.priority = priority;
            this.listener = listener;
        }

        public String getName() {
            return name;
        }
    }

    private static final AudioFocus INSTANCE = new AudioFocus();

    /** The requests, the holder last. */
    private final List<AudioFocusRequest> stack = new ArrayList<>();

    public static AudioFocus getInstance() {
        return INSTANCE;
    }

    /** True unless the holder has a higher priority than the given one. */
    public synchronized boolean canRequestFocus(int focusType, int priority) {
        AudioFocusRequest holder = holder();
        return holder == null || holder.priority <= priority;
    }

    /** The request takes the focus; a holder under another name loses it and waits below. */
    public void requestFocus(AudioFocusRequest request) {
        if (request == null) {
            return;
        }
        AudioFocusRequest lost;
        synchronized (this) {
            lost = holder();
            remove(request.name);
            stack.add(request);
            if (lost != null && lost.name != null && lost.name.equals(request.name)) {
                lost = null;
            }
        }
        notifyLost(lost);
        if (request.listener != null) {
            request.listener.onFocusAcquired(request);
        }
    }

    /** Asks again for the focus under a name already known, with the given focus type. */
    public void requestFocus(String name, int focusType) {
        AudioFocusRequest known;
        synchronized (this) {
            known = find(name);
        }
        if (known != null) {
            requestFocus(new AudioFocusRequest(name, focusType, known.priority, known.listener));
        }
    }

    /** Puts a request that lost the focus back below the holder, so it gets the focus once the holder goes. */
    public synchronized void applyFocusRequest(AudioFocusRequest request) {
        if (request == null || find(request.name) != null) {
            return;
        }
        stack.add(stack.isEmpty() ? 0 : stack.size() - 1, request);
    }

    /** Drops the named request; when it held the focus, the one below gets it back. */
    public void abandonFocus(String name, int focusType) {
        AudioFocusRequest regained = null;
        synchronized (this) {
            AudioFocusRequest holder = holder();
            remove(name);
            if (holder != null && holder.name != null && holder.name.equals(name)) {
                regained = holder();
            }
        }
        if (regained != null && regained.listener != null) {
            regained.listener.onFocusAcquired(regained);
        }
    }

    public void abandon(String name, int focusType) {
        abandonFocus(name, focusType);
    }

    private AudioFocusRequest holder() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private AudioFocusRequest find(String name) {
        for (AudioFocusRequest request : stack) {
            if (request.name != null && request.name.equals(name)) {
                return request;
            }
        }
        return null;
    }

    private void remove(String name) {
        AudioFocusRequest known = find(name);
        if (known != null) {
            stack.remove(known);
        }
    }

    private static void notifyLost(AudioFocusRequest lost) {
        if (lost != null && lost.listener != null) {
            lost.listener.onFocusLost(lost);
        }
    }
}
