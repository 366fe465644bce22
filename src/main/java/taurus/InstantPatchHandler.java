/*
 * Checks a downloaded patch file and hands it to InstantPatcher, then reports the outcome. The
 * file must exist and, when PatchInfo carries an MD5, must match it; either failure logs an error
 * code and returns before patching. The result code selects success, already-applied (which
 * triggers applyPatch again), or failure, and for both success codes the elapsed time is logged as
 * a metric. The sync flag changes only how the outcome is shown: a toast when true, a logcat line
 * otherwise.
 */
package taurus;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.dinggov.util.ToastUtil;
import com.android.alibaba.ip.common.PatchInfo;
import com.android.alibaba.ip.common.PatchResult;
import com.android.alibaba.ip.server.InstantPatcher;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import taurus.PatchLogTags.ErrorCodes;

import static taurus.PatchLogTags.ACTION_APPLY;
import static taurus.PatchLogTags.MODULE_NAME;

/**
 * 即时补丁核心处理器类
 * 负责补丁应用的核心逻辑，包括文件校验、补丁应用、结果处理等
 */
public class InstantPatchHandler {
    private static final String TAG = "InstantPatchHandler";

    /**
     * 应用补丁，结果只写入日志
     * @param filePath 补丁文件路径
     * @param patchInfo 补丁信息
     */
    public static void applyPatch2(File filePath, final PatchInfo patchInfo) {
        applyPatchFile(filePath, patchInfo, false);
    }

    /**
     * PatchQrcodeInterceptor passes sync true and applyPatch2 passes false. An IOException from
     * hashing or patching is caught, traced with ERROR_IO and shown. The early returns below log
     * but never call showResult.
     */
    public static void applyPatchFile(File filePath, final PatchInfo patchInfo, final boolean sync) {
        try {
            /**
             * 校验文件完整性
             * 校验失败场景：
             * 1、文件不存在
             * 2、文件 md5 校验失败
             */
            if (!filePath.exists()) {
                TraceLogger2.logEventWithSub(MODULE_NAME,ACTION_APPLY, ErrorCodes.ERROR_FILE_MISSING,"patch file not exists");
                UserActivityLogger.getInstance().logError(TAG,"patch file download failed: file not exists!");
                return;
            }
            // An empty expected MD5 skips the check. Otherwise the computed MD5 must match
            // exactly, because TextUtils.equals compares case-sensitively; for example, "ab12"
            // against "AB12" fails.
            if (!TextUtils.isEmpty(patchInfo.getMd5()) && !TextUtils.equals(patchInfo.getMd5(), Md5Util2.computeMd5(filePath))) {
                TraceLogger2.logEventWithSub(MODULE_NAME,ACTION_APPLY, ErrorCodes.ERROR_MD5_MISMATCH,"md5 of patch file is invalid");
                UserActivityLogger.getInstance().logError(TAG,"md5 of patch file is invalid!");
                return;
            }
            /**
             * 应用 ipatch 补丁包
             */
            final long applyStart = SystemClock.elapsedRealtime();
            // The start time is taken just before handlePatches, so the cost below covers patching
            // plus the result logging and display.
            final PatchResult patchResult = InstantPatcher.create(AppContext2.getContext()).handlePatches(filePath.getAbsolutePath(), patchInfo);
            // A null result is traced with ERROR_RESULT_NULL and logged, but nothing is shown
            // through showResult.
            if (patchResult == null) {
                TraceLogger2.logEventWithSub(MODULE_NAME,ACTION_APPLY, ErrorCodes.ERROR_RESULT_NULL,"patch result is null");
                UserActivityLogger.getInstance().logError(TAG,"patch failed: patch result is null");
            } else if (patchResult.resCode == 0) {
                // resCode 0 is a fresh success, and the shown message includes the code, for
                // example "patch success:0".
                TraceLogger2.logTagged(MODULE_NAME,ACTION_APPLY,(Map) null);
                showResult(sync, "patch success:" + patchResult.resCode);
                UserActivityLogger.getInstance().logError(TAG,"patch success:" + patchInfo.baseVersion + "--" + patchInfo.patchVersion);
            } else if (patchResult.resCode == 1) {
                /**
                 * 已应用过相同补丁时，重新提交补丁
                 */
                TraceLogger2.logTagged(MODULE_NAME,ACTION_APPLY,(Map) null);
                // Both the trace and the message treat resCode 1 as a success, so it also counts
                // toward the cost metrics below.
                InstantPatcher.create(AppContext2.getContext()).applyPatch();
                showResult(sync, "patch success:" + patchResult.resCode);
                UserActivityLogger.getInstance().logError(TAG,"already patched:" + patchInfo.baseVersion + "--" + patchInfo.patchVersion);
            } else {
                // Any other code is a failure. Its numeric code becomes the trace sub code, and
                // its msg is shown and logged.
                TraceLogger2.logEventWithSub(MODULE_NAME,ACTION_APPLY, String.valueOf(patchResult.resCode),patchResult.msg);
                showResult(sync, "patch failed:" + patchResult.msg);
                UserActivityLogger.getInstance().logError(TAG,"patch failed:" + patchInfo.baseVersion + "--" + patchInfo.patchVersion + "," + patchResult.msg);
            }
            /**
             * 补丁包应用成功：统计耗时
             */
            final long applyEnd = SystemClock.elapsedRealtime();
            // Metrics are recorded only for codes 0 and 1, so failures and null results leave no
            // timing.
            if (patchResult != null && (patchResult.resCode == 0 || patchResult.resCode == 1)) {
                final long cost = applyEnd - applyStart;
                final HashMap<String, Long> metricsMap = new HashMap<>();
                // Priority 0 tags the keys with _sync and any other priority with _async. For
                // example, 120 ms at priority 1 is logged as apply_cost_async=120 and
                // apply_cost_count_async=1.
                final String msuffix = patchInfo.priority == 0? "_sync": "_async";
                metricsMap.put("apply_cost" + msuffix, cost);
                metricsMap.put("apply_cost_count" + msuffix, 1L);
                TraceLogger2.logMetricsWithParams(MODULE_NAME,ACTION_APPLY, metricsMap,null);
            }
        } catch (IOException e) {
            // The exception message becomes the trace sub message, and the full stack trace goes
            // to the activity log.
            TraceLogger2.logEventWithSub(MODULE_NAME,ACTION_APPLY, ErrorCodes.ERROR_IO,e.getMessage());
            UserActivityLogger.getInstance().logError(TAG,Log.getStackTraceString(e));
            showResult(sync, "patch failed:" + e.getMessage());
        }
    }

    /**
     * User-triggered applies get a toast, and the background path writes an error-level logcat
     * line instead.
     */
    private static void showResult(boolean sync, String msg) {
        if (sync) {
            ToastUtil.show(AppContext2.getContext(), msg);
        } else {
            Log.e(TAG, msg);
        }
    }
}
