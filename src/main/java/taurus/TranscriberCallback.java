/*
 * Hears a VoiceTranscriber: the start in a language, each recognized piece, the final text and
 * errors.
 */
package taurus;

public interface TranscriberCallback {

    void onVoiceStart(String language);

    void onVoiceRecognize(int index, String result);

    void onVoiceComplete(String result);

    void onVoiceError(int errorCode, String errorMsg);
}
