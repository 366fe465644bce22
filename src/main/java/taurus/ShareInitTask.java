/*
 * Startup task that starts ShareActivator with a new, empty HashMap rather than null; the map has
 * initial capacity 1 but nothing is put in it.
 */
package taurus;

import com.alibaba.taurus.share.ShareActivator;

import java.util.HashMap;
import java.util.Map;

public class ShareInitTask extends AlphaTask {

    private static final String taskName = "Share";

    public ShareInitTask() {
        super(taskName, false, 0x12);
    }

    @Override
    protected boolean isProcessAllowed(String processName) {
        return !processName.contains(":");
    }

    @Override
    protected void execute() {
        Map<String, Object> params = new HashMap<>(1);
        new ShareActivator().start(params);
    }
}
