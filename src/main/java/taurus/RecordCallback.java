/*
 * Told how a call of VoiceToTextManager ended: its RecordResult, or the error code and message
 * that stopped it.
 */
package taurus;

public interface RecordCallback<T> {

    void onSuccess(RecordResult<T> result);

    void onFailure(String code, String message);
}
