/*
 * Talks to the upgrade server and to Android's DownloadManager. checkUpgrade sends the request to
 * the server endpoint when metax or the downgrade switch is on, and to LegacyUpgradeService
 * otherwise; either way UpgradeData reaches the callback asynchronously. downloadApk enqueues a
 * system download and starts a pool task that polls its progress every 30 ms. The task turns that
 * progress into DownloadListener2 onProgress, onError and onFinish calls, so only the first
 * onProgress(0) runs on the caller's thread.
 */
package taurus;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.dinggov.util.DeviceUtil;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.model.UpgradeData;

public class UpgradeNetworkService{
    private final static String TAG = "TaurusUpgradeNetwokServiceImpl";
    /** 
     * Upgrade downgrade switch
     */
    static final String DOWNGRADE_SWITCH_KEY = "metax_upgrade_downgrade_ops";
    /**
     * Switch in the "tenant_config" group that adds the ABI and HarmonyOS parameters; it is
     * treated as on when missing.
     */
    static final String ABI_SWITCH_KEY = "is_open_abi_switch";
    private final String serverHost;

    public UpgradeNetworkService() {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        // The host is read once at construction, so a later change to the environment config does
        // not reach this instance.
        serverHost = configService.getEnvConfig().getValue(2);
    }

    /**
     * 检查升级
     *
     * @param callback 结果回调
     */
    public Cancelable checkUpgrade(ResultCallback<UpgradeData> callback) {
        // Metax is checked before the downgrade switch; either one leads to the same server
        // request, and only when both are off does the legacy service handle the check.
        if (MetaxUtils.isMetaxEnabled()) {
            // metax switch is open, enter new upgrade server interface
            return requestUpgradeInfo(callback);
        }

        if (ConfigSwitchUtils.getBooleanSwitch("app_config", DOWNGRADE_SWITCH_KEY)) {
            //downgrade switch is open, enter new upgrade server interface
            return requestUpgradeInfo(callback);
        }
        return LegacyUpgradeService.instance.checkUpgrade(callback);
    }

    private Cancelable requestUpgradeInfo(ResultCallback<UpgradeData> callback) {
        NetworkClient client = ServiceLocator2.getService(NetworkClient.class);
        // The config value under the app_uuid key is preferred, then the one under metax_app_uuid,
        // then an empty string.
        String appUuid = RemoteConfigReader.INSTANCE.getStringConfig(R.string.metax_app_uuid, R.string.app_uuid, "");
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .setBaseUrl(serverHost)
                .setPath("/clientUpgrade/getUpgradeInfo")
                .putParam("buildVersion", AppUtils2.getBuildVersion())
                .putParam("deviceId", DeviceInfo.getInstance().getDeviceId())
                .putParam("identifierId", AppContext2.getContext().getPackageName())
                .putParam("appUuid", appUuid);
        // Sends the CPU ABI number and a "1" or "0" HarmonyOS flag only while the switch is on.
        if (isAbiSwitchOpen()) {
            builder.putParam("systemAbiNum", String.valueOf(CpuAbiUtil.getAbiNumber()));
            builder.putParam("isHarmonyOS", DeviceUtil.isHarmonyOS() ? "1" : "0");
        }
        return client.sendAsync(builder.build(), UpgradeData.class, callback);
    }

    private boolean isAbiSwitchOpen() {
        final boolean enabled;
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            enabled = configService.getBooleanConfig("tenant_config", ABI_SWITCH_KEY, true);
        } else {
            enabled = true;
        }
        return enabled;
    }

    /**
     * Delegates to DownloadManager2.downloadNamed; downloadApk below does not go through this
     * method.
     */
    public void enqueueUpgradeTask(String url, String savePath,
                           String savaName, final DownloadListener2 listener){
        DownloadManager2.getInstance().downloadNamed(url,savePath,savaName,listener);
    }

    /**
     * @param url      下载地址
     * @param path     保存路径
     * @param fileName 文件名称
     * @param listener 下载回调
     * @return
     */
    public long downloadApk(Context context, final String url, final String path, final String fileName, final DownloadListener2 listener) {
        // A null context falls back to the application context.
        if (context == null) {
            context = AppContext2.getContext();
        }
        //创建下载任务
        TaurusLogger2.info(TAG, "downloadAPK..... ");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //指定下载路径和下载文件名
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setTitle(AppUtils2.getAppName(context) + context.getString(R.string.upgrade_title));
        request.setDescription(context.getString(R.string.downloading));
        // Wi-Fi and mobile data are both allowed, the download is hidden from the Downloads UI,
        // and a notification appears only on completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setVisibleInDownloadsUi(false);
        //仅在下载完成时显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
        final long id = downloadManager.enqueue(request);
        // Reported synchronously before polling starts, so the caller marks the download as
        // running at once.
        listener.onProgress(0);
        //在新建的线程中查询下载进度,并调用回调
       ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int percent = 0;
                    while (true) {
                        // Each poll either ends the loop at 100 or more, stops with an error and
                        // no onFinish at -1, or reports the value and waits 30 ms.
                        percent = queryDownloadPercent(downloadManager, id);
                        if (percent >= 100) {
                            break;
                        }
                        if (percent == -1) {
                            listener.onError(-1, "download error");
                            return;
                        }
                        listener.onProgress(percent);
                        Thread.sleep(30);
                    }

                    TaurusLogger2.info(TAG, "Upgrade Process: " + percent);
                    // After the loop ends, the final 100 is always reported before onFinish.
                    if (percent >= 100) {
                        listener.onProgress(percent);
                    }
                } catch (Exception e) {
                    listener.onError(-1, "download error");
                    return;
                }
                listener.onFinish(path);
            }
        });
        return id;
    }

    /**
     * Computes bytes so far times 100 divided by total size, with integer truncation: 4,990 of
     * 5,000 bytes gives 99, and 5,000 of 5,000 gives 100. The result is -1 when the query returns
     * no cursor or no row, or when the download has failed.
     */
    private int queryDownloadPercent(DownloadManager mDownloadManager, Long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = mDownloadManager.query(query);
        int percent = -1;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_FAILED) {
                        return -1;
                    }
                    long soFarSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                     percent = (int) (soFarSize * 100 / totalSize);
                    if(percent == 100){
                        if(soFarSize < totalSize){
                            percent = 99;
                            TaurusLogger2.info(TAG,"Upgrade percent 99%");
                        }else{
                            TaurusLogger2.info(TAG,"Upgrade percent 100% ");
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return percent;
    }

}
