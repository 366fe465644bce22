/*
 * Base class whose single callback does nothing by default, so a subclass overrides it only when
 * it needs to act.
 */
package taurus;

public abstract class ActionAdapter {

    public void onAction() {
        // override me
    }

}
