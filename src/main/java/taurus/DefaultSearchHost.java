/*
 * The app's own upgrade host (registered as SearchHost unless the mPaaS upgrade is switched on):
 * open checks the app's upgrade server (UpgradeComponent) for a newer version and answers through
 * UpgradeCallbackAdapter and the upgrade dialog; the dialog's "upgrade" downloads the package,
 * "install" hands it to the system installer, first asking the user to allow installs from this
 * app where needed (request 10010, which HomeActivity answers by installing getSource()). With
 * package verification on (remote config), only a package signed like the running app is
 * installed.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.model.ClientUpgradeInfo;

import java.util.Arrays;

public class DefaultSearchHost implements SearchHost {

    private static final String TAG = "DefaultSearchHost";
    private static final int REQUEST_INSTALL_PERMISSION = 10010;

    private UpgradeComponent component;
    private Context context;

    @Override
    public boolean isEnabled(Context context) {
        return UpgradeStateManager.getInstance().isEnabled();
    }

    @Override
    public void open(Activity activity, boolean fromActionMenu) {
        if (activity == null) {
            return;
        }
        context = activity;
        if (component == null) {
            component = new UpgradeComponent();
        }
        final UpgradeComponent upgrade = component;
        UpgradeUiManager.getInstance().setUiCallback(new UpgradeDialogCallback() {
            @Override
            public void onDialogAction(Activity activity, ClientUpgradeInfo upgradeInfo, DialogInterface dialog) {
                upgrade.startUpgrade(upgradeInfo, new UpgradeProgressHandler(activity, upgradeInfo, dialog));
            }

            @Override
            public void onDialogShow(Context context, String apkPath) {
                install(context, apkPath);
            }
        });
        upgrade.setUpgradeUiListener(new UpgradeCallbackAdapter(activity, fromActionMenu));
        upgrade.checkNewVersion(activity);
    }

    @Override
    public String getSource(Context context) {
        return UpgradeStateManager.getInstance().getSource();
    }

    @Override
    public void reset() {
        if (component != null) {
            component.setUpgradeUiListener(null);
            component = null;
        }
        if (context != null) {
            UpgradeSessionManager.getInstance(context).release();
            context = null;
        }
    }

    private static void install(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return;
        }
        if (UpgradeStateManager.getInstance().isVerifyApk() && !isSignedLikeApp(context, apkPath)) {
            TaurusLogger2.error(TAG, "package not signed like the app: " + apkPath);
            ToastUtil.show(context, context.getString(UpgradeUiR.string.download_exception));
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context instanceof Activity
                && !context.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
            return;
        }
        CpuAbiUtil.process(context, apkPath);
    }

    @SuppressWarnings("deprecation")
    private static boolean isSignedLikeApp(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
