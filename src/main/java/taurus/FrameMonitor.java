/*
 * Tracks frames that are currently referenced; FrameCache creates one only in debug running mode.
 * Every RefCountedVideoFrame.retain adds the frame, and every release removes it once its count is
 * back at 1. Frames still held therefore show up in dumpFrames, which FrameCache.clearFrames
 * calls. The methods are synchronized so calls from different threads do not corrupt the set.
 */
package taurus;

import java.util.HashSet;
import java.util.Set;

import org.webrtc.mozi.Logging;

public class FrameMonitor {

    private static final String TAG = "McsVideoFrameMonitor";

    private final Set<RefCountedVideoFrame> liveFrames = new HashSet<>();

    synchronized void addFrame(RefCountedVideoFrame frame) {
        liveFrames.add(frame);
    }

    synchronized void removeFrame(RefCountedVideoFrame frame) {
        // Example: a frame retained twice has count 3; its first release leaves 2 and keeps it
        // tracked, and the second leaves 1 and removes it.
        if (frame.getRefCount() == 1) {
            liveFrames.remove(frame);
        }
    }

    public synchronized void dumpFrames() {
        StringBuilder builder = new StringBuilder();
        for (RefCountedVideoFrame frame : liveFrames) {
            builder.append(String.format("refCount: %s, streamId: %s, obj: %s",
                    frame.getRefCount(), frame.getStreamId(), frame.getBuffer()));
            builder.append("\n=====\n");
        }
        Logging.e(TAG, "dumpFrame: ==========> total Size: " + liveFrames.size() + "\n");
        Logging.e(TAG, builder.toString());
        Logging.e(TAG, "<========== dumpFrame");

        // Clearing after the dump means each dump reports only frames tracked since the previous
        // one.
        liveFrames.clear();
    }

    /**
     * Finds the first stack element outside the monitor, frame, batch, Thread and VMStack classes.
     * It logs that element's simple class name, method and line with the action, ref count, stream
     * id and the last dotted segment of the buffer's toString.
     */
    private void logFrameInvoker(RefCountedVideoFrame frame, String action) {
        StackTraceElement result = null;
        for (int i = 0; i < Thread.currentThread().getStackTrace().length; i++) {
            StackTraceElement element = Thread.currentThread().getStackTrace()[i];
            if (!getClass().getName().equals(element.getClassName())
                    && !RefCountedVideoFrame.class.getName().equals(element.getClassName())
                    && !FrameBatch.class.getName().equals(element.getClassName())
                    && !"java.lang.Thread".equals(element.getClassName())
                    && !"dalvik.system.VMStack".equals(element.getClassName())) {
                result = element;
                break;
            }
        }
        String[] classNames = result.getClassName().split("\\.");
        String invokerClass = classNames[classNames.length - 1];
        String invokerMethod = result.getMethodName();
        int invokerLine = result.getLineNumber();

        String bufferName = frame.getBuffer().toString();
        String[] fields = bufferName.split("\\.");
        String bufferInvokerClass = fields[fields.length - 1];

        Logging.e(TAG, String.format("%s, refCount: %s, streamId %s, invoker: %s, obj %s", action, frame.getRefCount(),
                frame.getStreamId(), invokerClass + "." + invokerMethod + "#" + invokerLine, bufferInvokerClass));
    }
}
