/*
 * Holds the host's configuration and Application for the whole process in one eagerly created
 * instance. The host builds a WindmillConfig with the nested builder and passes it to init. init
 * registers the bridge modules, routes GlobalEventBridge events to the logger and then marks the
 * manager ready. The getters read straight from the stored config, so init has to run first.
 * openWmlPage and buildWmlIntent share one rule for deciding whether a URI opens a mini-app page.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.jsbridge.MemoryStorage;
import com.taobao.windmill.bundle.container.jsbridge.MiniAppBridge;
import com.taobao.windmill.bundle.container.jsbridge.Navigator;
import com.taobao.windmill.bundle.container.jsbridge.NavigatorBar;
import com.taobao.windmill.bundle.container.jsbridge.ShareBridge;
import com.taobao.windmill.bundle.container.jsbridge.WindmillEnv;

import java.util.HashMap;
import java.util.Map;

public class WindmillManager {

    /**
     * Fields are filled by WindmillConfigBuilder.build; any hook left unset stays null, and its
     * getter returns null.
     */
    public static class WindmillConfig {
        Logger18 logger;
        Tracker4 tracker;
        UrlOpener openUrlHandler;
        ShareAdapter shareHandler;
        PageFactory pageFactory;
        PromptFactory promptFactory;
        ImageLoader imageLoader;
        NetworkHandler networkHandler;
        AppLoader appLoader;
        AppCodeDecryptor decryptor;
        Map<String, String> globalParams = new HashMap<>();
        LicenseProvider validator;
        ConfigProvider2 configProvider;

        /**
         * Each setter returns the builder for chaining and replaces any earlier value; none of
         * them checks for null.
         */
        public static class WindmillConfigBuilder {
            Logger18 logger;
            Tracker4 tracker;
            UrlOpener openUrlHandler;
            ShareAdapter shareHandler;
            PageFactory pageFactory;
            PromptFactory promptFactory;
            ImageLoader imageLoader;
            NetworkHandler networkHandler;
            AppLoader appLoader;
            AppCodeDecryptor decryptor;
            Map<String, String> globalParams = new HashMap<>();
            LicenseProvider validator;
            ConfigProvider2 configProvider;

            public WindmillConfigBuilder setAppLoader(AppLoader appLoader) {
                this.appLoader = appLoader;
                return this;
            }

            public WindmillConfigBuilder setLogger(Logger18 logger) {
                this.logger = logger;
                return this;
            }

            public WindmillConfigBuilder setTracker(Tracker4 tracker) {
                this.tracker = tracker;
                return this;
            }

            public WindmillConfigBuilder setOpenUrlHandler(UrlOpener opener) {
                this.openUrlHandler = opener;
                return this;
            }

            public WindmillConfigBuilder setShareHandler(ShareAdapter shareHandler) {
                this.shareHandler = shareHandler;
                return this;
            }

            public WindmillConfigBuilder setPageFactory(PageFactory pageFactory) {
                this.pageFactory = pageFactory;
                return this;
            }

            public WindmillConfigBuilder setPromptFactory(PromptFactory promptFactory) {
                this.promptFactory = promptFactory;
                return this;
            }

            public WindmillConfigBuilder setImageLoader(ImageLoader imageLoader) {
                this.imageLoader = imageLoader;
                return this;
            }

            public WindmillConfigBuilder setDecryptor(AppCodeDecryptor decryptor) {
                this.decryptor = decryptor;
                return this;
            }

            public WindmillConfigBuilder setValidator(LicenseProvider validator) {
                this.validator = validator;
                return this;
            }

            public WindmillConfigBuilder setConfigProvider(ConfigProvider2 configProvider) {
                this.configProvider = configProvider;
                return this;
            }

            public WindmillConfigBuilder setNetworkHandler(NetworkHandler networkHandler) {
                this.networkHandler = networkHandler;
                return this;
            }

            public WindmillConfigBuilder putAllParams(Map<String, String> params) {
                // Merges into the builder's map, so later calls add keys and override duplicates;
                // a null map throws NullPointerException.
                globalParams.putAll(params);
                return this;
            }

            public WindmillConfig build() {
                WindmillConfig c = new WindmillConfig();
                c.appLoader = appLoader;
                c.logger = logger;
                c.tracker = tracker;
                c.openUrlHandler = openUrlHandler;
                c.shareHandler = shareHandler;
                c.pageFactory = pageFactory;
                c.promptFactory = promptFactory;
                c.imageLoader = imageLoader;
                c.networkHandler = networkHandler;
                c.validator = validator;
                c.configProvider = configProvider;
                c.decryptor = decryptor;
                // Copies the params into the config's own map, so later builder calls do not
                // change a config that is already built.
                c.globalParams.putAll(globalParams);
                return c;
            }
        }
    }

    private WindmillConfig config;
    private Application application;
    /**
     * volatile, so a thread polling isReady sees the flag set at the end of init.
     */
    private volatile boolean ready;

    /**
     * Created at class load, so getInstance never returns null.
     */
    private static WindmillManager INSTANCE = new WindmillManager();

    private WindmillManager() {
    }

    public static WindmillManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any getter, because they dereference config. ready is set last, after the
     * modules are registered and the listener is in place.
     */
    public void init(Application application, WindmillConfig config) {
        this.config = config;
        this.application = application;
        BridgeRegistry.register("navigator", Navigator.class, false);
        BridgeRegistry.register("navigatorBar", NavigatorBar.class, false);
        BridgeRegistry.register("memoryStorage", MemoryStorage.class, false);
        BridgeRegistry.register("windmillEnv", WindmillEnv.class, false);
        BridgeRegistry.register("miniApp", MiniAppBridge.class, false);
        BridgeRegistry.register("share", ShareBridge.class, false);
        // Every global event is forwarded as a warning with its channel. The logger is looked up
        // per event, and the event is dropped when none is configured.
        GlobalEventBridge.setListener(new GlobalEventBridge.EventListener() {
            @Override
            public void onEvent(String channel, String msg) {
                if (getLogger() != null) {
                    getLogger().logw(channel, msg);
                }
            }
        });
        ready = true;
    }

    public static boolean isReady() {
        return getInstance().ready;
    }

    /**
     * An app code in the URI wins: the activity starts with orgUrl and appCode. Without one, a URI
     * that passes isDebugParam starts it with orgUrl alone, but only when allowDebug is true.
     * Otherwise nothing starts and false is returned, as for a debug URI with allowDebug false.
     */
    public boolean openWmlPage(Context context, Uri uri, boolean allowDebug) {
        Intent start = new Intent(context, WMLActivity.class);
        String appCode = DeviceUtils2.getCodeParam(uri);
        if (!TextUtils.isEmpty(appCode)) {
            start.putExtra("orgUrl", uri.toString());
            start.putExtra("appCode", appCode);
            context.startActivity(start);
            return true;
        }else if (allowDebug && DeviceUtils2.isDebugParam(uri)) {
            start.putExtra("orgUrl", uri.toString());
            context.startActivity(start);
            return true;
        }
        return false;
    }

    public Intent buildWmlIntent(Context context, Uri uri, boolean allowDebug) {
        // Applies the same rule as openWmlPage but only builds the Intent. It carries just the
        // extras, with no component set, and null means the URI was not accepted.
        Intent start = new Intent();
        String appCode = DeviceUtils2.getCodeParam(uri);
        if (!TextUtils.isEmpty(appCode)) {
            start.putExtra("orgUrl", uri.toString());
            start.putExtra("appCode", appCode);
            return start;
        }else if (allowDebug && DeviceUtils2.isDebugParam(uri)) {
            start.putExtra("orgUrl", uri.toString());
            return start;
        }
        return null;
    }

    public Application getApplication() {
        return application;
    }

    public AppCodeDecryptor getDecryptor() {
        // Like every getter here, throws NullPointerException if called before init.
        return config.decryptor;
    }

    public Logger18 getLogger() {
        // Returns null when no logger was set; the event listener in init checks for that.
        return config.logger;
    }

    public Tracker4 getTracker() {
        return config.tracker;
    }

    public UrlOpener getOpenUrlHandler() {
        return config.openUrlHandler;
    }

    public ShareAdapter getShareHandler() {
        return config.shareHandler;
    }

    public PageFactory getPageFactory() {
        return config.pageFactory;
    }

    public PromptFactory getPromptFactory() {
        return config.promptFactory;
    }

    public NetworkHandler getNetworkHandler() {
        return config.networkHandler;
    }

    public ImageLoader getImageLoader() {
        return config.imageLoader;
    }

    public AppLoader getAppLoader() {
        return config.appLoader;
    }

    public LicenseProvider getValidator() {
        return config.validator;
    }

    public ConfigProvider2 getConfigProvider() {
        return config.configProvider;
    }

    public Map<String, String> getGlobalParams() {
        // Returns the config's live map, so changes are seen by every later caller.
        return config.globalParams;
    }
}
