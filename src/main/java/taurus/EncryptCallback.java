/*
 * Result of an encryption-module call that completes later: onSuccess with the result (the
 * encrypted or decrypted text, bytes or file path, or nothing), or onException with an error code
 * and message.
 */
package taurus;

public interface EncryptCallback<T> {

    void onSuccess(T result);

    void onException(String code, String msg);
}
