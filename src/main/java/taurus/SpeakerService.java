/*
 * Exposes the current speaker list and lets callers subscribe to changes. Each change delivers the
 * whole speaker list.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;

import java.util.List;

/**
 * speaker info
 */
public interface SpeakerService extends MeetingComponent {
    List<ConfMember> getSpeakers();

    void addSpeakerListener(SpeakerListener speakerListener);

    void removeSpeakerListener(SpeakerListener speakerListener);

    interface SpeakerListener {
        void onSpeakerChange(List<ConfMember> speakers);
    }
}
