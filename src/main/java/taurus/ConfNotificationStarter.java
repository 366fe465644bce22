/*
 * Starts ConfIncomingNotificationService for an incoming caller, but only when the device is
 * supported and the incoming-service feature flag is on. The public entry point checks both gates.
 * It then hands the application context and the caller object to a private helper, which builds
 * and starts the service intent.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.service.ConfIncomingNotificationService;

public class ConfNotificationStarter {
    private static final String logTag = ConfNotificationStarter.class.getSimpleName();

    public ConfNotificationStarter() {
    }

    public static void startNotificationService(UserIdentityObject uio) {
        Logger3.info("tele_conf", logTag, "startNotificationService");
        // Unsupported devices return before the feature flag is read.
        if(!AppConfig.isDeviceSupported()) {
            return;
        } else if(ConferenceFeatureFlags.isConfIncomingServiceEnable()) {
            startServiceInternal(AppContextHolder.getInstance().getContext(), uio);
        }
    }

    private static void startServiceInternal(Context context, UserIdentityObject uio) {
        Logger3.info("tele_conf", logTag, "startServiceInternal");
        if(context != null && uio != null) {
            Intent intent = new Intent(context, ConfIncomingNotificationService.class);
            // The caller travels as a Parcelable extra under this key, so the service has to read
            // it back the same way.
            intent.putExtra("conf_caller_obj", (Parcelable) uio);

            // A failure to start the service is logged and swallowed, so the caller never sees an
            // exception.
            try {
                context.startService(intent);
            } catch (Throwable e) {
                Logger6.e(logTag, e);
                Logger3.info("tele_conf", logTag, "startNotificationService failed");
            }

        }
    }
}
