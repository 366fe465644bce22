/*
 * Base for Callback3 implementations that only need handle(): onSuccess3 and onFailure are empty,
 * so subclasses override only what they use.
 */
package taurus;

public abstract class AbstractCallback implements Callback3 {

    public abstract void handle();

    @Override
    public void onSuccess3(Object extra) {
    }
    @Override
    public void onFailure(CallResult result) {
    }
}
