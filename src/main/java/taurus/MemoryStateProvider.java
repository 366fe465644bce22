/*
 * ANR monitor: asked for the app's memory state when an ANR is examined.
 */
package taurus;

import com.alibaba.android.dingtalk.anrcanary.data.MemoryState;

public interface MemoryStateProvider {
    MemoryState getMemoryState();
}
