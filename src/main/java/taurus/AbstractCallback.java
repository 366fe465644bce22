/*
 * Base for the meeting's activate-then-join/create callbacks: handle() runs between the two steps,
 * onSuccess and onFailure report the second step and are empty, so subclasses override only what
 * they use. As a ResultCallback it is also a Callback3.
 */
package taurus;

public abstract class AbstractCallback implements ResultCallback<Object> {

    public abstract void handle();

    @Override
    public void onSuccess(Object extra) {
    }

    @Override
    public void onFailure(CallResult result) {
    }
}
