/*
 * The instant-run processor: hands each step to the instant-patch engine (InstantPatcher), the
 * way InstantPatchHandler does. A patch the engine applies (result 0) or already holds (result 1,
 * committed again) is recorded as installed; the listener hears applied, PATCH_HAS_EXISTS or the
 * engine's failure.
 */
package com.alibaba.android.dingtalk.instant.processor;

import com.alibaba.android.dingtalk.instant.ErrorCode;
import com.alibaba.android.dingtalk.instant.PatchConfig;
import com.alibaba.android.dingtalk.instant.data.InstantUpdateInfo;
import com.alibaba.android.dingtalk.instant.listener.OnApplyPatchListener;
import com.android.alibaba.ip.common.PatchInfo;
import com.android.alibaba.ip.common.PatchResult;
import com.android.alibaba.ip.server.InstantPatcher;

import java.io.File;
import java.io.IOException;

public class InstantRunProcessor extends BaseHotPatchProcessor {
    private static final String PATCH_TYPE = "instantpatch";

    public InstantRunProcessor(PatchConfig patchConfig) {
        super(patchConfig);
    }

    private InstantPatcher patcher() {
        return InstantPatcher.create(patchConfig.getContext());
    }

    @Override
    public void apply() {
        if (getInstalledPatchVersion() > 0) {
            patcher().applyPatch();
        }
    }

    @Override
    public void clear() {
        patcher().purge();
        forgetInstalled();
    }

    @Override
    public boolean rollback(InstantUpdateInfo info) {
        clear();
        return true;
    }

    @Override
    public void handlePatches(String patchPath, InstantUpdateInfo info) {
        OnApplyPatchListener listener = patchConfig.getOnApplyPatchListener();
        if (listener != null) {
            listener.onPatchApplyStart();
        }
        PatchInfo patchInfo = new PatchInfo();
        patchInfo.setBaseVersion(patchConfig.getAppVersionName());
        patchInfo.setPatchVersion((int) info.getPatchVersion());
        patchInfo.setPatchUrl(info.getPatchUrl());
        patchInfo.setMd5(info.getMd5());
        patchInfo.setSize(new File(patchPath).length());
        patchInfo.setType(PATCH_TYPE);
        PatchResult result;
        try {
            result = patcher().handlePatches(patchPath, patchInfo);
        } catch (IOException e) {
            result = new PatchResult(InstantPatcher.RES_FAILED, e.getMessage());
        }
        if (result != null && result.resCode == 0) {
            recordInstalled(info);
            if (listener != null) {
                listener.onPatchApplySuccess();
            }
        } else if (result != null && result.resCode == 1) {
            recordInstalled(info);
            patcher().applyPatch();
            if (listener != null) {
                listener.onPatchApplyFailed(ErrorCode.PATCH_HAS_EXISTS.getCode(), result.msg);
            }
        } else if (listener != null) {
            listener.onPatchApplyFailed(ErrorCode.PATCH_APPLY_FAILED.getCode(),
                    result == null ? ErrorCode.PATCH_APPLY_FAILED.getReason() : result.msg);
        }
    }
}
