/*
 * Delays a call to BaseConferenceTask.access$13000 with a fixed task and AtomicBoolean; because
 * the same AtomicBoolean instance is shared, changes made elsewhere before run are what the call
 * sees.
 */
package taurus;

import java.util.concurrent.atomic.AtomicBoolean;

final class BooleanRunnable implements Runnable {
    private final BaseConferenceTask task;
    private final AtomicBoolean flag;

    private BooleanRunnable(BaseConferenceTask task, AtomicBoolean flag) {
        this.task = task;
        this.flag = flag;
    }

    public static Runnable create(BaseConferenceTask task, AtomicBoolean flag) {
        return new BooleanRunnable(task, flag);
    }

    @Override
    public void run() {
        BaseConferenceTask.access$13000(this.task, this.flag);
    }
}
