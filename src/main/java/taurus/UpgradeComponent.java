/*
 * Checks the server for a newer app version, tells the UI whether to offer a normal or forced
 * upgrade, and then downloads, verifies and hands off the installation package. checkNewVersion
 * queries through UpgradeNetworkService, keeps the parsed UpgradeData and reports the outcome to
 * the registered UpgradeCallback. The UI then calls startUpgrade, which reuses an existing package
 * whose MD5 matches or else calls downloadApk. The system download id is persisted in the account
 * database, so a later isDownloading check can skip while a download is still running. The MD5 of
 * each finished package is saved per version. activity and forceUpgrade are set by checkNewVersion
 * and read by every later step, so checkNewVersion must run first on the same instance.
 */
package taurus;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.core.view.DialogVersionUpdate;
import com.alibaba.taurus.ipatch.InstantPatchConfig;
import com.alibaba.taurus.model.ClientUpgradeInfo;
import com.alibaba.taurus.model.HotPachData;
import com.alibaba.taurus.model.UpgradeData;
import com.alibaba.taurus.model.UpgradeInfo;

import java.io.File;

public class UpgradeComponent {
    private final static String TAG = "TaurusUpgradeComponet";
    /**
     * Key in the "app_config" group that switches the browser fallback for failed forced
     * downloads; isBrowserDownloadOpen reads it with a default of true.
     */
    private final static String BROWSER_DOWNLOAD_OPEN_KEY = "browser_download_open";
    private UpgradeNetworkService networkService;
    private TaurusProgressDialog progressDialog;
    private Activity activity;
    private TaurusProgressDialog.ProgressOption progressOption;
    private UpgradeCallback upgradeUiListener;
    private UpgradeData upgradeData;
    /**
     * Package-private flag set true when a download starts or reports progress and false on its
     * finish or error; handleSuccess also overwrites it with the result of isDownloading.
     */
    boolean downloading = false;
    /**
     * Recomputed on every getApkFilePath call; if no context can be found it keeps its previous
     * value, which is null before the first successful call.
     */
    private String apkDirectory;
    /**
     * Only ever assigned true, when the server's upgrade mode type is "force", so once set it
     * stays true for the life of this instance.
     */
    private boolean forceUpgrade = false;
    /**
     * Passed to UpgradeUiManager.showStatus when an already downloaded package is announced.
     */
    private boolean restartOnInstall = false;

    /**
     * UpgradeNetworkService reads its server host from ConfigService during construction, so that
     * service must be registered before this object is built.
     */
    public UpgradeComponent() {
        networkService = new UpgradeNetworkService();
        progressDialog = new TaurusProgressDialog();
    }

    /**
     * check upgrade version, check server
     */
    public void checkNewVersion(Activity activity) {
        // A null activity returns without calling onStart or onFinish, so the listener hears
        // nothing at all.
        if(activity==null){
            return ;
        }
        this.activity = activity;
        TaurusLogger2.info(TAG, "checkNewVersion: isDownling check");
        // First guard: if a previously enqueued system download is still pending or running, the
        // check ends with onFinish instead of starting a second download.
        boolean downloading = isDownloading(activity);
        if(downloading){
            if(this.upgradeUiListener != null){
                this.upgradeUiListener.onFinish();
            }
           return;
        }
        if (this.upgradeUiListener != null) {
            this.upgradeUiListener.onStart();
        }
        // The callback is raw-typed, so each result is cast to ErrorInfo or UpgradeData before it
        // is handled.
        networkService.checkUpgrade(new ResultCallback() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                handleError((ErrorInfo)errorInfo);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((UpgradeData)o);
            }

            public void handleError(ErrorInfo errorInfo) {
                TaurusLogger2.info(TAG,"checkNewVersion onError:" + (errorInfo !=null?errorInfo.code+errorInfo.message:""));

                if (upgradeUiListener != null) {
                    upgradeUiListener.onUpgrade(UpgradeComponent.this.activity, null);
                }
            }

            public void handleSuccess(UpgradeData data) {
                if (data == null) {
                    //  没有需要升级的信息
                    TaurusLogger2.info(TAG,"checkNewVersion: data is empty");
                    if (upgradeUiListener != null) {
                        upgradeUiListener.onUpgrade(UpgradeComponent.this.activity, null);
                    }
                    return;
                }
                TaurusLogger2.info(TAG,"checkNewVersion onSuccess");
                try {
                    upgradeData = data;
                    // upInfo is a JSON string inside the response; if it cannot be parsed, the
                    // exception goes to the catch below and the listener gets onUpgrade(null).
                    upgradeData.upgradeInfo = JSON.parseObject(upgradeData.upInfo, UpgradeInfo.class);

                    if (upgradeData.upgrade) {
                        if (upgradeUiListener != null) {
                            ClientUpgradeInfo clientUpgradeInfo = new ClientUpgradeInfo();
                            if (upgradeData.upgradeInfo != null) {
                                clientUpgradeInfo.downloadURL = upgradeData.upgradeInfo.url;
                                // The emptiness test uses the trimmed url, but downloadURL keeps
                                // the raw value when the url is blank. A url of " x.apk " becomes
                                // "x.apk?auth_bizType=ZWDD".
                                if (!TextUtils.isEmpty(upgradeData.upgradeInfo.url.trim())) {
                                    // 如果下载地址不为空
                                    // 拼接auth_bizType节点为ZWDD
                                    clientUpgradeInfo.downloadURL = upgradeData.upgradeInfo.url.trim() + "?auth_bizType=ZWDD";
                                }
                                clientUpgradeInfo.fullMd5 = upgradeData.upgradeInfo.md5;
                            }
                            clientUpgradeInfo.newestVersion = upgradeData.version;
                            clientUpgradeInfo.upgradeVersion = upgradeData.version;
                            clientUpgradeInfo.guideMemo = upgradeData.featureDetailInfo;
                            // Only the type "force" sets resultStatus 203 and isForce. Any other
                            // mode leaves those fields at their defaults and forceUpgrade
                            // unchanged.
                            if (TextUtils.equals("force", upgradeData.upgradeMode.type)) {
                                clientUpgradeInfo.resultStatus = 203;
                                clientUpgradeInfo.isForce = true;
                                forceUpgrade = true;
                            }
                            TaurusLogger2.info(TAG,"checkNewVersion:get UpgradeData--> isDownling check");
                            // Second guard, because the network request is asynchronous and a
                            // download may have been enqueued while it ran.
                            UpgradeComponent.this.downloading = isDownloading(UpgradeComponent.this.activity);
                            if(UpgradeComponent.this.downloading){
                                if(upgradeUiListener != null){
                                    upgradeUiListener.onFinish();
                                }
                                return;
                            }
                            // The UI receives the built info plus the force flag and decides
                            // whether to show a dialog; startUpgrade is the expected next call.
                            upgradeUiListener.onSkipWithFlag(UpgradeComponent.this.activity, clientUpgradeInfo, forceUpgrade);
                        }
                    } else {
                        if (upgradeUiListener != null) {
                            upgradeUiListener.onSkip(UpgradeComponent.this.activity, null);
                        }
                    }

                    // Hot patch data is applied whether or not an app upgrade was offered. An
                    // exception here lands in the catch, so onUpgrade(null) can follow an earlier
                    // onSkipWithFlag or onSkip.
                    if (upgradeData.upgradeExtra != null) {
                        applyHotPatch(upgradeData.upgradeExtra);
                    }
                } catch (Exception e) {
                    if (upgradeUiListener != null) {
                        upgradeUiListener.onUpgrade(UpgradeComponent.this.activity, null);
                    }
                }
            }
        });
    }

    /**
     * Copies the server's hot patch fields into an InstantPatchConfig, stamps the installed
     * version name as the base version, and hands it to the registered InstantPatchConfigListener;
     * with no listener registered the data is dropped.
     */
    private void applyHotPatch(HotPachData hotPachData) {
        InstantPatchConfig config = new InstantPatchConfig();
        config.upgrade = hotPachData.upgrade;
        config.patchVersion = hotPachData.version;
        config.md5 = hotPachData.md5;
        config.mediaId = hotPachData.mediaId;
        config.buildId = hotPachData.buildId;
        config.baseAppVersion = AppInfo2.getVersionName(AppContext2.getContext());

        InstantPatchConfigListener listener = ServiceLocator2.getService(InstantPatchConfigListener.class);
        if (listener != null) {
            listener.onConfigRollback(config);
        }
    }

    public void setUpgradeUiListener(UpgradeCallback upgradeUiListener) {
        this.upgradeUiListener = upgradeUiListener;
    }

    /**
     * 检查已下载的安装包，校验通过则直接提示安装，否则重新下载
     *
     * @param clientUpgradeRes
     */
    public void startUpgrade(final ClientUpgradeInfo clientUpgradeRes, final UpgradeProgressHandler upgradeHandler) {
        // A null info is reported as progress -1 with a message and no download starts.
        if (clientUpgradeRes == null) {
            upgradeHandler.onProgressWithMessage(-1, "clientUpgradeRes is null");

            return;
        }
        //先检查已经存在的文件的md5
        File apkFile = new File(getApkFilePath(clientUpgradeRes));
        if (apkFile.exists()) {
            String md5 = Md5Util2.computeMd5(apkFile);
            // If the state manager does not mark the package as downloaded, it is checked against
            // the server's fullMd5. Otherwise it is checked against the MD5 saved when the
            // download finished. A mismatch deletes the file so that a fresh download starts
            // below.
            if (!UpgradeStateManager.getInstance().isDownloaded()) {
                if (TextUtils.equals(md5, clientUpgradeRes.fullMd5)) {
                    notifyAlreadyDownloaded(activity, clientUpgradeRes, forceUpgrade, apkFile.getAbsolutePath());

                    return;
                } else {
                    apkFile.delete();//服务端升级MD5有变化,删除已下载的文件
                }
            } else {
                if (TextUtils.equals(md5, getSavedMd5(clientUpgradeRes.newestVersion))) {
                    notifyAlreadyDownloaded(activity, clientUpgradeRes, forceUpgrade, apkFile.getAbsolutePath());

                    return;
                } else {
                    apkFile.delete();//服务端升级MD5有变化,删除已下载的文件
                }
            }
        }
        TaurusLogger2.info(TAG, "update---");
        // The handler is passed on as an UpgradeProgressCallback, which downloadApk drives for
        // start, progress, message and error.
        downloadApk(clientUpgradeRes, (UpgradeProgressCallback) upgradeHandler);
    }

    /**
     * 全量升级方式主逻辑
     *
     * @param clientUpgradeInfo
     */
    public void downloadApk(final ClientUpgradeInfo clientUpgradeInfo, final UpgradeProgressCallback progressCallback) {
        progressCallback.onStart();
        downloading = true;
        String apkPath = getApkFilePath(clientUpgradeInfo);
        // These callbacks come from the polling thread in UpgradeNetworkService, not the UI
        // thread, so UI work goes through runOnUiThread in notifyAlreadyDownloaded or through the
        // UI handler.
        DownloadListener2 downloadListener = new DownloadListener2() {
            @Override
            public void onError(int code, String msg) {
                downloading = false;
                progressCallback.onProgressWithMessage(code, msg);
            }

            @Override
            public void onFinish(String path) {
                TaurusLogger2.info(TAG, "update: download Finish!!!-->path:" + path);
                downloading = false;
                File file = new File(path);
                // A zero-length file is treated the same as a missing one.
                if (file.exists() && file.length() > 0) {
                    String md5 = Md5Util2.computeMd5(file);
                    //MD5匹配之后的操作
                    if(TextUtils.equals(md5, clientUpgradeInfo.fullMd5)){
                        progressCallback.onMessage(path);
                        File downloadAPk = new File(path);
                        if(downloadAPk.exists() && file.length()>0){
                            String md5Four = Md5Util2.computeMd5(downloadAPk);
                            saveVersionMd5(clientUpgradeInfo.newestVersion,md5Four);
                            notifyAlreadyDownloaded(activity,clientUpgradeInfo,forceUpgrade,path);
                        }else{
                            showDownloadError();
                            TaurusLogger2.info(TAG,"update: download Finish!!! check sm3-->file was deleted。isForce:" + forceUpgrade);
                        }
                    }else{
                        showDownloadError();
                        TaurusLogger2.info(TAG,"update: download Finish!!! check MD5-->not match。isForce:" + forceUpgrade);
                    }

                } else {
                    TaurusLogger2.info(TAG,"update: download Finish!!! check file-->File not found。isForce:" + forceUpgrade);
                    // Only a forced upgrade falls back to the browser, because the user cannot
                    // skip it. The work is posted to the UI handler because it builds and shows a
                    // dialog.
                    if (forceUpgrade) {
                        ThreadPool.getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                progressCallback.onProgressWithMessage(-1, "file not found");
                                toBrowserDownload(clientUpgradeInfo.downloadURL);
                            }
                        });
                    } else {
                        // 非强升用户弹出下载失败，请稍后重试
                        showDownloadError();
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                downloading = true;
                progressCallback.onProgress(progress);
            }
        };
        // The returned value is the system DownloadManager id of the enqueued download.
        long id = networkService.downloadApk(activity, clientUpgradeInfo.downloadURL, apkPath, getApkFileName(clientUpgradeInfo.newestVersion), downloadListener);
        TaurusLogger2.info(TAG,"downloadId:" + id);
        AccountManager accountManager = ServiceLocator2.getService(AccountManager.class);
        if(accountManager!=null){
            // Persisting the id as a decimal string lets isDownloading, even on a new instance,
            // ask DownloadManager whether this download is still running.
            accountManager.getDatabase(null).put("download_id", id + "");
        }
    }

    private void showDownloadError(){
            // Without an activity, no error toast is shown.
            if(activity != null){
                ToastUtil.showWithIcon(activity,activity.getString(UpgradeUiR.string.taurus_icon_checkcircle_line),
                        activity.getString(UpgradeUiR.string.download_exception));
            }
}

    /**
     * 下载失败时转到浏览器下载，由配置开关控制，默认打开
     *
     * @param downloadURL
     */
    public void toBrowserDownload(String downloadURL) {
        // The switch defaults to true when ConfigService exists, but it is false when
        // ConfigService is not registered, so no dialog appears then.
        if (!isBrowserDownloadOpen()) {
            return;
        }
        // Without an activity, the dialog is built on the application context.
        Context dialogContext = activity;
        if (dialogContext == null) {
            dialogContext = AppContext2.getContext().getApplicationContext();
        }
        // 展示转到浏览器提示，
        final String url = downloadURL;
         DialogVersionUpdate.Builder builder = new DialogVersionUpdate.Builder(dialogContext);
         builder.setTitle(R.string.download_error_str);
         builder.setMessage(dialogContext.getString(R.string.to_browser_str));
         final Context finalActivity = dialogContext;
          // The negative button restarts the app; the restart is posted to the main handler, and
          // restartApp ends the process.
          builder.setNegativeButton(R.string.restart_app, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          MainHandler.getInstance().post(new Runnable() {
          @Override
          public void run() {
          restartApp(finalActivity);
          }
          });
          }
          });

         builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
         try {
         //转换url
         Uri target = Uri.parse(url);
         //创建intent
         Intent intent = new Intent(Intent.ACTION_VIEW, target);
         intent.addCategory(Intent.CATEGORY_BROWSABLE);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         //查找手机上有没浏览器
         if (intent.resolveActivity(finalActivity.getPackageManager()) != null) {
         finalActivity.startActivity(intent);
         } else {
         openAppStore(finalActivity);
         }
         } catch (Exception err) {
         TaurusLogger2.error(TAG, "toBrownserDownload error:" + err.getMessage());
         }
         }
         });
         Dialog dialog = builder.create();
        //不可取消此dialog
         dialog.setCancelable(false);
         dialog.show();
    }

    /**
     * 当没有默认浏览器时，默认打开AppStore，或谷歌商店下载一个chrome浏览器
     *
     * @param dialogContext
     */
    private void openAppStore(Context dialogContext) {
        // Opens a market page for the com.android.chrome package when some app handles the market
        // scheme. If none does, nothing happens; the toast appears only when an exception is
        // thrown.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String appId = "com.android.chrome";
            intent.setData(Uri.parse("market://details?id=" + appId));
            if (intent.resolveActivity(dialogContext.getPackageManager()) != null) {
                dialogContext.startActivity(intent);
            }
        } catch (Exception e) {
            ToastUtil.show(dialogContext,dialogContext.getString(R.string.install_browser_str));
        }
    }


    /**
     * 获取已下载的APK路径
     *
     * @param clientUpgradeRes
     * @return
     */
    public String getApkFilePath(ClientUpgradeInfo clientUpgradeRes) {
        // Prefers the activity set by checkNewVersion and falls back to the application context.
        Context context = activity;
        if (context == null) {
            context = AppContext2.getContext().getApplicationContext();
        }
        if (context != null) {
            // getExternalFilesDir returns null when external storage is unavailable, and the
            // package then goes to the app's cache directory.
            File externalFilesDir = context.getExternalFilesDir(context.getString(R.string.filedir_name_str));
            if (externalFilesDir != null) {
                apkDirectory = externalFilesDir.getAbsolutePath();
            } else {
                // 写到app专属目录, APP内部可被访问
                apkDirectory = context.getCacheDir().getAbsolutePath();
            }
        }
        // Example: with newestVersion "5.1.0", the path is the chosen directory followed by
        // "/DGUpgrade_5.1.0.apk".
        String path = apkDirectory + File.separator + getApkFileName(clientUpgradeRes.newestVersion);
        TaurusLogger2.debug(TAG, "apkFilePath-->path:" + path);
        return path;
    }

    /**
     * @param newestVersion 服务器端X.Y.Z对应的apk的名字
     * @return
     */
    public String getApkFileName(String newestVersion) {
        // The name depends only on the version, so each version maps to one file; the same name is
        // given to DownloadManager as the file name.
        return "DGUpgrade_" + newestVersion + ".apk";
    }


    public void setRestartOnInstall(boolean restartOnInstall) {
        this.restartOnInstall = restartOnInstall;
    }

    /**
     * With a null activity, nothing is shown and the package path is not recorded.
     */
    private void notifyAlreadyDownloaded(final Activity activity, final ClientUpgradeInfo clientUpgradeInfo, final boolean isForce, final String downloadPath) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UpgradeUiManager.getInstance().showStatus(activity, -1, restartOnInstall);
                    // The path is stored in the state manager before the dialog opens, so dialog
                    // actions can find the package.
                    UpgradeStateManager.getInstance().setApkPath(downloadPath);

                    UpgradeUiManager.getInstance().showUpgradeDialog(activity, clientUpgradeInfo, isForce);
                    TaurusLogger2.info(TAG, "Upgrade Process alreadyDownloaded");
                }
            });
        }
    }

    /**
     * 是否已在下载中
     */
    private boolean isDownloading(Activity activity) {
        // Returns true only for a saved id greater than zero whose DownloadManager row is neither
        // failed nor successful. A missing service, an unparsable id, a missing row or a query
        // exception all give false.
        TaurusLogger2.info(TAG, "isDownloading check----");
        long id = 0;
        AccountManager accountManager = ServiceLocator2.getService(AccountManager.class);
        if(accountManager != null){
        String downloadId = accountManager.getDatabase(null).get("download_id", "0");
           try{
                id = Long.parseLong(downloadId);
           }catch (NumberFormatException e){}
        }
        if (id <= 0) {
            return false;
        }
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            int status;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    TaurusLogger2.debug(TAG, "isDownloading--> status:" + status);
                    if (DownloadManager.STATUS_FAILED == status || DownloadManager.STATUS_SUCCESSFUL == status) {
                        return false;
                    } else {
                        return true;

                    }
                }
            }
        } catch (Exception err) {
            TaurusLogger2.error(TAG, "isDownloading error:" + err.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /*
     * 获取同一版本保留的MD5值
     */
    private String getSavedMd5(String versionName) {
        // Reads from a separate "UPGRADE_TAURUS" database keyed by version name; an empty string
        // comes back when nothing is saved.
        return ServiceLocator2.getService(AccountManager.class).getDatabase(new AccountConfig("UPGRADE_TAURUS")).get(versionName, "");
    }

    /*
     * 保存已下载完安装包的MD5值
     */
    private void saveVersionMd5(String versionName, String md5) {
        // The database is cleared before each put, so it only ever holds the MD5 of the most
        // recent version.
        GrayDatabase storage = ServiceLocator2.getService(AccountManager.class).getDatabase(new AccountConfig("UPGRADE_TAURUS"));
        storage.clear();
        storage.put(versionName, md5);
    }

    /**
     * Starts the launch activity in a fresh task with CLEAR_TASK|NEW_TASK, finishes an activity's
     * whole affinity if one is given, then ends the process with System.exit(0).
     */
    public void restartApp(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        if(intent!=null){
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if(context instanceof  Activity){
            Activity activity = (Activity) context;
            activity.finishAffinity();

        }
        System.exit(0);
    }

    public boolean isBrowserDownloadOpen(){
        // Stays false when ConfigService is not registered; otherwise it takes the config value,
        // which defaults to true.
        boolean isOpenBrowserDownload = false;
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if(null!=configService){
            isOpenBrowserDownload = configService.getBooleanConfig("app_config", BROWSER_DOWNLOAD_OPEN_KEY, true);
            TaurusLogger2.info(TAG, "isOpenBrowserDownload = " + isOpenBrowserDownload);
        }
        return isOpenBrowserDownload;
    }
}
