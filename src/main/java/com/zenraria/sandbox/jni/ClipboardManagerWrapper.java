/*
 * Wraps an OplusClipboardManager, passing path info through unchanged and returning the primary
 * clip raw when the sandbox policy mode is 2, or after ClipDataFilter.filter in any other mode.
 */
package com.zenraria.sandbox.jni;

import android.content.ClipData;
import android.content.OplusClipboardManager;

import java.util.Map;

import sxsgsdk.ClipDataFilter;
import sxsgsdk.SandboxState;

public class ClipboardManagerWrapper extends OplusClipboardManager {
    private OplusClipboardManager wrapped = null;

    public ClipboardManagerWrapper(OplusClipboardManager tmp) {
        wrapped = tmp;
    }

    @Override
    public Map<String, String> getUserPathInfo() {
        return  wrapped.getUserPathInfo();
    }

    @Override
    public ClipData getUserPrimaryClip(String pkg, int userId) {
        if (SandboxState.getPolicyMode() == 2){
            return wrapped.getUserPrimaryClip(pkg, userId);
        }
        return ClipDataFilter.filter(
                wrapped.getUserPrimaryClip(pkg, userId));
    }
}
