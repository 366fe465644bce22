/*
 * Decides whether device management is on and whether a device info report is due, and records
 * when a report was made. Both decisions start from an H5Config2 default and let an app_config
 * value from the config service override it when that value is present and parses. Report timing
 * is kept per user in a SharedPreferences file named after the logged-in user id, so markReported
 * has to follow an upload for shouldReportDeviceInfo to wait a full interval again.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.taurus.config.ConfigService;

public class DeviceReportConfig {
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000, the same as the default string used for
     * the remote interval.
     */
    public static final long reportIntervalMillis = 24 * 60 * 60 * 1000;
    private static final String manageEnableKey = "dg_mine_device_manage_enable";
    private static final String reportIntervalKey = "device_info_upload_interval_time";
    private static final String lastReportKey = "last_report_time";

    public static boolean isManageEnabled() {

        boolean enabled = H5Config2.get(H5Config2Keys.key.dg_mine_device_manage_enable, false);
        ConfigService configService = ServiceRegistry.get(ConfigService.class);
        if (configService != null){
            String value = configService.getStringForKey("app_config", manageEnableKey, "");
            // An empty remote value keeps the H5 default. Boolean.parseBoolean does not throw; it
            // returns false for anything but "true" in any case.
            if (!TextUtils.isEmpty(value)){
                try{
                    enabled = Boolean.parseBoolean(value);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return enabled;
    }

    public static boolean shouldReportDeviceInfo(Context context){
        ConfigService configService = ServiceRegistry.get(ConfigService.class);
        // The interval starts from the H5 value, with one day as that lookup's fallback.
        long interval = H5Config2.get(H5Config2Keys.key.dg_mine_device_manage_enable, 24 * 60 * 60 * 1000L);
        if (configService != null){
            String value = configService.getStringForKey("app_config", reportIntervalKey, "86400000");
            if (!TextUtils.isEmpty(value)){
                try{
                    // A non-numeric value is caught and leaves the earlier interval in place.
                    interval = Long.parseLong(value);
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();
                }
            }
        }


        // With no logged-in user there is no file to read the last time from, so the report is
        // never due.
        if(!TextUtils.isEmpty(LoginManager.getInstance().getUserId())){
            SharedPreferences sharedPreferences = context.getSharedPreferences(LoginManager.getInstance().getUserId(), Context.MODE_PRIVATE);
            long lastReport = sharedPreferences.getLong(lastReportKey + LoginManager.getInstance().getUserId(), 0);
            long now = System.currentTimeMillis();
            // A missing time reads as 0, so a first report is due at once. Example: lastReport
            // 1,000 and interval 86,400,000 make it due from now = 86,401,000.
            if(now - lastReport >= interval){
                return true;
            }
        }
        return false;
    }

    public static void markReported(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(LoginManager.getInstance().getUserId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(lastReportKey + LoginManager.getInstance().getUserId(), System.currentTimeMillis());
        // commit() writes synchronously, so the time is stored before the method returns.
        editor.commit();
    }
}
