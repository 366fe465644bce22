/*
 * Schedules chart animation commands on the main thread and swaps the canvas buffer after each one
 * runs. The constructor registers this object with F2ChartBridge to get a native handle, and
 * destroyNativeHandle releases it. playAnimation parses a JSON string that holds a command id and
 * an optional delay. It records the id in pendingCommands and posts a runnable that runs the
 * command through NativeChartProxy only while the id is still pending.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.antgroup.antv.f2.F2CanvasView;
import com.antgroup.antv.f2.F2ChartBridge;
import com.antgroup.antv.f2.NativeChartProxy;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public class F2RailingAnimator {

    private Handler handler;
    private final long nativeHandle;
    private Set<Long> pendingCommands = new LinkedHashSet<>();
    private F2CanvasView canvasView;

    public F2RailingAnimator(F2CanvasView canvasView) {
        this.canvasView = canvasView;
        this.nativeHandle = F2ChartBridge.nCreateNativeRailHandle(this);
    }

    public long getNativeHandle() {
        return this.nativeHandle;
    }

    public void destroyNativeHandle() {
        F2ChartBridge.nDestroyNativeRailHandle(nativeHandle);
    }

    public final void playAnimation(String animation) {
        if (TextUtils.isEmpty(animation)) {
            return;
        }
        long command = 0;
        // The delay is in milliseconds and is 16 ms when the JSON gives none.
        long delay = 16;
        try {
            JSONObject json = new JSONObject(animation);
            if (!json.has("command")) {
                return;
            }

            command = json.getLong("command");
            if (json.has("delay")) {
                delay = json.getLong("delay");
            }
        } catch (Exception e) {
            LogUtils.warn("F2BridgeRailing", " playAnimation exception: " + e.getMessage());
            return;
        }

        // The set ignores duplicates, so posting the same id twice keeps one entry. A runnable
        // still pending from an earlier call is cancelled first, so only the latest one runs.
        pendingCommands.add(command);
        cancelPendingCallback();
        handler = new Handler(Looper.getMainLooper());
        final long commandId = command;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!pendingCommands.contains(commandId)) {
                    return;
                }

                NativeChartProxy.a(commandId);

                // The buffer is swapped only after the native command has drawn.
                swapBuffer();

                pendingCommands.remove(commandId);
            }
        }, delay);

    }

    public void swapBuffer() {
        if (canvasView != null) {
            canvasView.swapBuffer();
        }
    }

    public long toCommandId(String command) {
        long now = System.currentTimeMillis();
        return TimeKeyUtils.makeKey(now, command);
    }

    public String formatKey(String time, String key, String command) {
        return TimeKeyUtils.makeKey(time, key, command);
    }

    private void cancelPendingCallback() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
