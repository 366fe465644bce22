/*
 * Checks the clipboard each time the app comes back to the foreground, looks for a password-shaped
 * token and asks the server what that token refers to. init registers the foreground listener
 * once; the listener runs checkClipboard a second later. checkClipboard rechecks readiness, the
 * feature flag and the foreground state. detectPassword then reads the first clip item and matches
 * it with a lazily compiled pattern. A match goes to DingPasswordAppI, and the content of a
 * successful result is opened as a URL in the top activity. After any server reply the clipboard
 * is cleared.
 */
package taurus;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.teleconf.sdk.idl.model.MoziQueryDingPasswordModel;
import com.alibaba.android.teleconf.sdk.idl.model.MoziQueryDingPasswordResultModel;
import com.alibaba.android.teleconf.sdk.idl.service.DingPasswordAppI;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.selrovel.idl.client.ServiceFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DingPasswordManager {

    /**
     * Singleton built lazily by the holder class; it reads the application context on the first
     * call.
     */
    public static DingPasswordManager getInstance() {
        return ServiceHolder.INSTANCE;
    }

    private DingPasswordManager() {
        // Starts with the built-in regex; pattern stays null until the first match compiles it.
        passwordRegex = DING_PASSWORD_PATTERN;
        context = AppContextHolder.getInstance().getContext();
    }

    private static final String TAG = "DingPasswordService";
    /**
     * Matches 9 to 12 characters of the [0-9a-zA-Z] class with a run of two to five '#' or
     * currency-block characters on each side. Because the marks are lookarounds, only the token is
     * returned. Example: '##abc123XYZ##' yields 'abc123XYZ'.
     */
    private static final String DING_PASSWORD_PATTERN =
            "(?<=([#\\u20A0-\\u20CF]){2,5})[0-9a-zA-Z]{9,12}(?=([#\\u20A0-\\u20CF]){2,5})";

    private Context context;
    private boolean initialized;
    private Pattern pattern;
    private String passwordRegex;

    /**
     * Does nothing until the app config is ready. If the feature flag is off, initialized stays
     * false, so a later call can still register the listener, and it is registered at most once.
     */
    public void init() {
        if (!AppContextHolder.getInstance().getAppConfig().isReady()) {
            return;
        }

        if (!initialized) {
            if (!ConferenceFeatureFlags.isDingPasswordEnabled()) {
                AppLogger.info(TAG, "DingPasswordService not init for SwitchConfig");
                return;
            }

            registerForegroundListener();
            initialized = true;
        }
    }

    /**
     * Empty or unchanged input is ignored. A new regex drops the compiled pattern so the next
     * match recompiles it. Synchronized with detectPassword so the swap cannot interleave with a
     * clipboard check.
     */
    public synchronized void setPasswordRegex(String passwordRegex) {
        if (!TextUtils.isEmpty(passwordRegex) && !TextUtils.equals(passwordRegex, this.passwordRegex)) {
            this.passwordRegex = passwordRegex;
            pattern = null;
        }
    }

    private void clearClipboard() {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            try {
                // Replacing the clip with null text leaves the next check nothing to match.
                cm.setText(null);
            } catch (Throwable e) {
                AppLogger.error(TAG, "clear ding password failed " + e.getMessage());
            }
        }
    }

    private void registerForegroundListener() {
        final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerAppStateListener(new APPStateListener() {
            @Override
            public void onEnterForeground() {
                // The check runs on the main handler one second after the app enters the
                // foreground.
                MainHandler2.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkClipboard();
                    }
                }, 1000);
            }

            @Override
            public void onEnterBackground() {
            }
        });
    }

    public void checkClipboard() {
        if (!AppContextHolder.getInstance().getAppConfig().isReady()) {
            return;
        }

        if (!ConferenceFeatureFlags.isDingPasswordEnabled()) {
            AppLogger.info(TAG, "DingPasswordService not processCheck for SwitchConfig");
            return;
        }
        // Registers the foreground listener here too, in case init returned early before the
        // config was ready.
        init();

        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        // The clipboard is read only while an activity is on top and the app is not in the
        // background.
        if (lifecycleMonitor.getForegroundTopActivity() == null || lifecycleMonitor.isBackground()) {
            return;
        }
        detectPassword();
    }

    /**
     * Read and match failures are caught and logged, so a clipboard check does not throw from
     * here.
     */
    private synchronized void detectPassword() {
        CharSequence clipText = readClipboardText();
        if (TextUtils.isEmpty(clipText)) {
            return;
        }

        try {
            String matched = matchPassword(clipText);
            if (!TextUtils.isEmpty(matched)) {
                queryPassword(matched);
            }
        } catch (Throwable e) {
            AppLogger.error(TAG, "match ding password failed " + e.getMessage());
        }
    }

    /**
     * Compiles the regex on first use and caches it. A bad regex logs, returns null and leaves
     * pattern null, so every later call tries to compile again. Only the first match is returned;
     * null means no match.
     */
    public String matchPassword(CharSequence clipText) {
        if (pattern == null) {
            try {
                pattern = Pattern.compile(passwordRegex);
            } catch (Throwable e) {
                AppLogger.error(TAG, "invalid pattern string");
                return null;
            }
        }
        try {
            Matcher matcher = pattern.matcher(clipText);
            if (matcher.find()) {
                return matcher.group();
            }
        } catch (Throwable e) {
            AppLogger.error(TAG, "match ding password failed " + e.getMessage());
        }
        return null;
    }

    private void queryPassword(String matched) {
        AppLogger.info(TAG, "password matched " + matched);
        if (TextUtils.isEmpty(matched)) {
            return;
        }

        DingPasswordAppI dingPasswordAppI = ServiceFactory.get(DingPasswordAppI.class);
        if (dingPasswordAppI == null) {
            return;
        }

        MoziQueryDingPasswordModel request = new MoziQueryDingPasswordModel();
        request.dingPassword = matched;
        // The reply arrives asynchronously. Only onLoadSuccess can lead to navigation; an
        // exception is just logged and leaves the clipboard untouched.
        dingPasswordAppI.queryDingPassword(request, new LoadCallback<MoziQueryDingPasswordResultModel>() {
            @Override
            public void onLoadSuccess(MoziQueryDingPasswordResultModel dingPasswordResultModel) {
                handleResult(dingPasswordResultModel);
            }

            @Override
            public void onException(String code, String cause, Throwable throwable) {
                AppLogger.info(TAG, StringUtils2.join(new String[]{"queryDingPassword failed, ",
                        code, ",", cause}));
            }

            public void handleResult(MoziQueryDingPasswordResultModel dingPasswordResultModel) {
                if (dingPasswordResultModel == null) {
                    AppLogger.info(TAG, "invalid result for queryDingPassword");
                } else if (!ResultCodeChecker.isSuccessCode(dingPasswordResultModel.code)) {
                    AppLogger.info(TAG, StringUtils2.join(new String[]{"queryDingPassword failed, ",
                            String.valueOf(dingPasswordResultModel.code), ",", dingPasswordResultModel.cause}));
                } else {
                    navigateToUrl(dingPasswordResultModel.content);
                }

                // Runs for null, failed and successful results alike, so the clipboard is cleared
                // after every answer.
                clearClipboard();
            }
        });
    }

    private void navigateToUrl(String url) {
        AppLogger.info(TAG, "navToUrlFromPassword " + url);
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        Activity activity = lifecycleMonitor.getForegroundTopActivity();
        // The reply may arrive after the app has left the foreground; navigation is dropped in
        // that case.
        if (activity == null || lifecycleMonitor.isBackground()) {
            return;
        }

        MainModuleUtils.navigateFromUrl2(activity, Uri.parse(url), (Intent) null);
    }

    /**
     * Returns the text of the first clip item, or null when the service, clip or item is missing
     * or reading the clip throws.
     */
    private CharSequence readClipboardText() {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return null;
        }

        ClipData clip = null;
        try {
            clip = cm.getPrimaryClip();
        } catch (Throwable e) {
            AppLogger.error(TAG, "get clip data failed");
        }
        CharSequence clipText = null;
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            if (item != null) {
                clipText = item.getText();
            }
        }
        return clipText;
    }

    static final class ServiceHolder {
        private static final DingPasswordManager INSTANCE = new DingPasswordManager();

        private ServiceHolder() {
        }
    }
}
