/*
 * Upgrade helper: tells the upgrade server whether this process runs a 64- or 32-bit ABI (so the
 * matching package is offered), and hands a downloaded upgrade package to the system installer once
 * the user has allowed installs from this app.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class CpuAbiUtil {

    public static int getAbiNumber() {
        return android.os.Process.is64Bit() ? 64 : 32;
    }

    /** Starts the installer for the package at apkPath; a missing file is logged and skipped. */
    public static void process(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return;
        }
        File apk = new File(apkPath);
        if (!apk.exists()) {
            TaurusLog3.logError("CpuAbiUtil", "apk not found: " + apkPath);
            return;
        }
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, CacheDirProvider.getFileProviderAuthority(context), apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
