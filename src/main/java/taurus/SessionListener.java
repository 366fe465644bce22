/*
 * Every session event hook has an empty default body, so a subclass overrides only the events it
 * needs.
 */
package taurus;

public abstract class SessionListener {

    public void onStart() {

    }

    public void onProgress(long progress, long max) {

    }

    public void onError(String message) {

    }

    public void onResult(String code, String message) {

    }

    public void onEnd() {

    }

    public void onCancel(String message) {

    }

}
