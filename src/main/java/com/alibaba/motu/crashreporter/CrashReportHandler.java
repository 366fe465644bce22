/*
 * Hooks into report sending to attach extra data before a report goes out. beforeSend reads the
 * REPORT_TYPE property and routes ANR reports to handleAnrLog. handleAnrLog appends formatted ANR
 * details to the report's own file and records the matching bundle name in default shared
 * preferences, keyed by that file path. Every other type goes to handleCrashLog, which copies the
 * report content to a per-process crash log path on a pool thread and then runs the OOM crash
 * check. afterSend does nothing.
 */
package com.alibaba.motu.crashreporter;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;
import com.alibaba.dinggov.util.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import taurus.ANRCanaryManager;
import taurus.AnrInfoProvider;
import taurus.AppContext2;
import taurus.BundlePackageInfo;
import taurus.CrashReport;
import taurus.EntranceGuard;
import taurus.FileHelper;
import taurus.OomErrorStatistic;
import taurus.ReportSendListener;
import taurus.StackTraceFormatter;
import taurus.TaurusLog;

public class CrashReportHandler implements ReportSendListener {
    private static final String TAG = "CrashReportHandler";

    @Override
    public void beforeSend(final CrashReport crashReport) {
        if (crashReport == null) {
            return;
        }
        // A report without a type is ignored. Only the literal "anr" is handled specially; any
        // other non-empty type is treated as a crash.
        final String type = crashReport.getProperty("REPORT_TYPE");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (type.equals("anr")) {
            handleAnrLog(crashReport);
        } else {
            handleCrashLog(crashReport, type);
        }
    }

    @Override
    public void afterSend(boolean success, CrashReport crashReport) {

    }

    @Override
    public String getName() {
        return TAG;
    }


    /**
     * Runs on the caller's thread, so the append finishes before beforeSend returns. Nothing
     * happens when ANR canary is disabled or no ANR info is available.
     */
    private void handleAnrLog(final CrashReport crashReport) {
        if (!ANRCanaryManager.getInstance().isAnrCanaryEnabled()) {
            return;
        }
        final ANRInfo anrInfo = AnrInfoProvider.getInstance().getAnrInfo();
        if (anrInfo == null) {
            TaurusLog.e(TAG, "onCrash, anr info is null!");
            return;
        }
        final String extInfo = StackTraceFormatter.format(anrInfo);
        // append anr event log to the report file
        File file = new File(crashReport.filePath);
        // Only an existing report file gets the appended text and the bundle record. Opening in
        // append mode keeps the report already written there.
        if (file.exists()) {
            try (FileChannel fileChannel = new FileOutputStream(file, true).getChannel()) {
                // getBytes encodes with the platform default charset.
                byte[] contentArr = extInfo.getBytes();
                int length = contentArr.length;
                // write a line break first
                fileChannel.write(ByteBuffer.wrap("\n".getBytes()));
                // Writes in chunks of at most 4096 bytes. For 10000 bytes the loop writes 4096 at
                // 0, 4096 at 4096, then the remaining 1808 at 8192, and stops when offset reaches
                // 12288.
                int offset = 0, blockSize = 4 * 1024;
                // write detail info as block, max block size is 4k
                while (offset < length) {
                    if (offset + blockSize < length) {
                        fileChannel.write(ByteBuffer.wrap(contentArr, offset, blockSize));
                    } else {
                        fileChannel.write(ByteBuffer.wrap(contentArr, offset, length - offset));
                    }
                    offset += blockSize;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // record bundleId
            String bundleId = anrInfo.getAnrReasonInfo().getSignature();
            BundlePackageInfo bundlePackageInfo = EntranceGuard.getInstance().getBundleLookup().findBundle(bundleId);
            if (bundlePackageInfo != null) {
                // commit writes synchronously, so the mapping from report path to bundle name is
                // saved before sending continues.
                PreferenceManager.getDefaultSharedPreferences(AppContext2.getContext()).edit().putString(crashReport.filePath, bundlePackageInfo.name).commit();
            }
        }
    }

    private void handleCrashLog(final CrashReport crashReport, final String type) {
        // The copy runs asynchronously on the pool and may finish after this method, and possibly
        // the send, has returned.
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String crashFileName = OomErrorStatistic.getCrashLogPath(AppContext2.getContext(),
                        AppContext2.getProcessName(), type);
                if (TextUtils.isEmpty(crashFileName)) {
                    return;
                }
                // delete last crash file first, only save the latest one
                File crashFile = new File(crashFileName);
                if (crashFile.exists()) {
                    crashFile.delete();
                }
                // The OOM check runs only after the new content has been written to the crash
                // file.
                FileHelper.write(crashReport.content, crashFile);
                OomErrorStatistic.getInstance().checkOomCrash();
            }
        });
    }
}
