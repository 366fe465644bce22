/*
 * A listener of the upload event bus for the event types it names (the constructor's and those
 * added with addListenType); exec gets each such event.
 */
package taurus;

import com.alibaba.laiwang.photokit.compress.CompressEventType;

import java.util.EnumSet;
import java.util.Set;

public abstract class BaseUploadListener {

    private final Set<CompressEventType> listenTypes = EnumSet.noneOf(CompressEventType.class);

    public BaseUploadListener(CompressEventType type) {
        addListenType(type);
    }

    public void addListenType(CompressEventType type) {
        if (type != null) {
            listenTypes.add(type);
        }
    }

    public boolean isListening(CompressEventType type) {
        return listenTypes.contains(type);
    }

    public abstract void exec(UploadEvent event);
}
