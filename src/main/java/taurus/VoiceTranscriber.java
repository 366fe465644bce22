/*
 * Records speech for up to a given time in a given language and turns it into text; the
 * TranscriberCallback hears the start, each recognized piece, the final text and errors.
 * IMInterface.getVoiceTranscriber hands one out.
 */
package taurus;

public interface VoiceTranscriber {

    void setCallback(TranscriberCallback callback);

    void startTranscribe(int durationMs, String language);

    void stopTranscribe();
}
