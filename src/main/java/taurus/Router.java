/*
 * The app's page and service router (the ARouter of this app). build/route turn a path such as
 * "/common/home.html" into a Postcard, after each URL rewrite rule that matches it (registered with
 * UrlReplaceRegistry) has rewritten it; navigating it looks the path up in the route table and
 * opens the Activity found there with the card's extras, returns a Fragment built with them, or
 * returns the provider found there, created once and initialised with init(Context) (a Plugin2,
 * such as the disk module's, is started then). A card with no route is degraded: the first chat
 * route processor registered with the IM chat service that matches it (highest priority first;
 * an http(s) link goes to the web container this way) processes it; if none matches it navigates
 * nowhere. Either way it yields null. init loads the route table; setExecutor gives the executor
 * for work the router runs off the main thread.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.taurus.router.RouterReplaceService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class Router {

    private static final String TAG = "Router";
    private static final Router INSTANCE = new Router();

    /** Path to the class (Activity, Fragment or provider) that serves it, as class names. */
    private static final String[][] ROUTES = {
            {"/common/home.html", "com.alibaba.taurus.activity.HomeActivity"},
            {"/account/account_activation.html", "com.alibaba.taurus.activity.ActivationActivity"},
            {PagePaths.CHANGE_PASSWORD, "com.alibaba.taurus.activity.ChangePasswordActivity"},
            {PagePaths.FORGET_PASSWORD, "com.alibaba.taurus.activity.ForgetPwdActivity"},
            {PagePaths.CHANGE_PHONE, "com.alibaba.taurus.activity.ChangePhoneActivity"},
            {PagePaths.NEW_PHONE, "com.alibaba.taurus.activity.ChangePhoneNewActivity"},
            {PagePaths.CHANGE_PIN_PASSWORD, "com.alibaba.taurus.activity.ChangePINPasswordActivity"},
            {"/lightappdoc/dingtalk/init", "com.alibaba.taurus.lightapp.dtadapter.LightappDocProvider"},
            {"/securityCore/provider/init", "com.alibaba.taurus.security.core.SecurityProviderImpl"},
            {"/ding/create", "com.alibaba.taurus.android.ding.activity.DingCreateActivity"},
            {"/ding/list", "com.alibaba.taurus.android.ding.activity.DingListActivity"},
            {"/ding/initService", "com.alibaba.taurus.android.ding.DingInitService"},
            {"/disk/init", "com.alibaba.taurus.disk.core.DiskActivator"},
            {"/contactselect/init", "taurus.ContactSelectServiceImpl"},
            {ContactSelectConstants.URL_CONTACT_SELECT, "com.alibaba.taurus.contactselect.ContactSelectActivity"},
            {PagePaths2.CONTACT, "com.alibaba.taurus.user.kit.activity.ContactOrgActivity"},
            {PagePaths2.SETTING_COMMON, "com.alibaba.taurus.user.kit.activity.CommonActivity"},
            {"/imsetting/setting_font.html", "com.alibaba.taurus.user.kit.activity.FontSizeSettingActivity"},
            {"/imsetting/common_message.html", "com.alibaba.taurus.im.settings.msg.notification.CommonMessageSettingActivity"},
            {PagePaths2.CHANGE_LANGUAGE, "com.alibaba.taurus.user.kit.activity.ChangeLanguageActivity"},
            {PagePaths2.NEW_MESSAGE_NOTIFICATION, "com.alibaba.taurus.activity.NewMsgNotificationActivity"},
            {PagePaths2.PRIVACY_SETTING, "com.alibaba.taurus.user.kit.activity.PrivacySettingActivity"},
            {PagePaths2.USER_AVATAR, "com.alibaba.taurus.component.PreviewAvatarActivity"},
            {PagePaths2.CHOOSE_PICTURE, "com.alibaba.taurus.activity.PicturePickerActivity"},
            {TranslateHelper.LANGUAGE_PAGE_URL, "com.alibaba.android.dingtalk.translation.kit.view.TranslateLanguageActivity"},
            {"/share/share_dialog_v2.html", "taurus.ImShareDialogActivity"},
            {"/message/readUnreadList.html", "com.alibaba.taurus.im.unread.ReadUnReadListActivity"},
            {ContactSelectConstants.URL_USER_PROFILE, "com.alibaba.taurus.user.kit.activity.UserProfileActivity"},
            {PagePaths2.FRIEND_APPLY_LIST, "com.alibaba.taurus.activity.NewContactListActivity"},
            {PagePaths2.CROSS_ORG_SEARCH_RESULT, "com.alibaba.taurus.user.kit.activity.CrossOrgSearchResultActivity"},
            {PagePaths.ACCOUNT_SECURITY, "com.alibaba.taurus.activity.AccountSecurityActivity"},
            {PagePaths2.ABOUT, "com.alibaba.taurus.user.kit.activity.AboutActivity"},
            {PagePaths2.BUSINESS_CARD, "com.alibaba.taurus.user.kit.activity.BusinessCardActivity"},
    };

    private static volatile Context appContext;
    private static volatile Executor executor;

    private final Map<String, Class<?>> routes = new ConcurrentHashMap<String, Class<?>>();
    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<Class<?>, Object>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Router getInstance() {
        return INSTANCE;
    }

    public static void setExecutor(Executor routerExecutor) {
        executor = routerExecutor;
    }

    public static Executor getExecutor() {
        return executor;
    }

    /** Keeps the application context and loads the route table; a route whose class is absent is left out. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (String[] route : ROUTES) {
            try {
                INSTANCE.routes.put(route[0], Class.forName(route[1]));
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "route target missing: " + route[0] + " -> " + route[1]);
            }
        }
    }

    public Postcard build(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        for (UrlReplaceRule rule : RouterReplaceService.replaceRules.values()) {
            if (rule.matchesUrl(path)) {
                path = rule.rewriteUrl(path);
            }
        }
        return new Postcard(path, groupOf(path));
    }

    public Postcard build(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        for (UrlReplaceRule rule : RouterReplaceService.replaceRules.values()) {
            if (rule.matches(uri)) {
                uri = rule.rewriteUri(uri);
            }
        }
        return new Postcard(uri.getPath(), groupOf(uri.getPath()), uri, null);
    }

    public Postcard route(String path) {
        return build(path);
    }

    public Postcard route(Uri uri) {
        return build(uri);
    }

    public Postcard buildPath(String path) {
        return build(path);
    }

    private static String groupOf(String path) {
        int start = path.startsWith("/") ? 1 : 0;
        int end = path.indexOf('/', start);
        return end > start ? path.substring(start, end) : path.substring(start);
    }

    /** The class that serves the path, or null when no route leads there. */
    public Class<?> findRoute(String path) {
        return path == null ? null : routes.get(path);
    }

    /** A provider of the given type: the registered service, else a routed provider of that type. */
    @SuppressWarnings("unchecked")
    public <T> T getProvider(Class<T> type) {
        T service = ServiceLocator2.getService(type);
        if (service != null) {
            return service;
        }
        for (Class<?> target : routes.values()) {
            if (type.isAssignableFrom(target)) {
                return (T) provider(target);
            }
        }
        return null;
    }

    /**
     * Navigates the postcard: starts the Activity (from the given context, else the application),
     * or returns the Fragment or provider that the path leads to; null when there is no route.
     */
    public Object navigation(Context context, final Postcard postcard) {
        if (postcard == null) {
            return null;
        }
        Class<?> target = findRoute(postcard.getPath());
        final Context from = context != null ? context : appContext;
        if (target == null) {
            ChatRouteProcessor processor = degradeProcessor(from, postcard);
            if (processor != null) {
                processor.process(from, postcard);
            } else {
                Log.w(TAG, "no route for " + postcard.getPath());
            }
            return null;
        }
        if (Activity.class.isAssignableFrom(target)) {
            final Intent intent = intentFor(from, target, postcard);
            Runnable start = new Runnable() {
                @Override
                public void run() {
                    from.startActivity(intent);
                    if (from instanceof Activity && (postcard.getEnterAnim() != -1 || postcard.getExitAnim() != -1)) {
                        ((Activity) from).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                start.run();
            } else {
                mainHandler.post(start);
            }
            return null;
        }
        if (androidx.fragment.app.Fragment.class.isAssignableFrom(target)
                || android.app.Fragment.class.isAssignableFrom(target)) {
            try {
                Object fragment = target.newInstance();
                Method setArguments = target.getMethod("setArguments", Bundle.class);
                setArguments.invoke(fragment, postcard.getExtras());
                return fragment;
            } catch (Exception e) {
                Log.e(TAG, "fragment of " + postcard.getPath() + " not created", e);
                return null;
            }
        }
        return provider(target);
    }

    /**
     * Navigates the postcard for a result: the routed Activity is started from the given activity
     * under requestCode; any other target is navigated as usual.
     */
    public void navigation(Activity activity, Postcard postcard, int requestCode) {
        Class<?> target = postcard == null ? null : findRoute(postcard.getPath());
        if (activity == null || target == null || !Activity.class.isAssignableFrom(target)) {
            navigation(activity, postcard);
            return;
        }
        activity.startActivityForResult(intentFor(activity, target, postcard), requestCode);
        if (postcard.getEnterAnim() != -1 || postcard.getExitAnim() != -1) {
            activity.overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
        }
    }

    /** Whether navigating the card reaches anything: a route, or a degrade processor that matches it. */
    public boolean canNavigate(Context context, Postcard postcard) {
        return postcard != null && (findRoute(postcard.getPath()) != null
                || degradeProcessor(context != null ? context : appContext, postcard) != null);
    }

    /** The highest-priority chat route processor of the IM chat service that matches the card, or null. */
    private static ChatRouteProcessor degradeProcessor(Context context, Postcard postcard) {
        ImChatService chatService = ServiceLocator2.getService(ImChatService.class);
        List<ChatRouteProcessor> processors = chatService == null ? null : chatService.getModels(ChatRouteProcessor.class);
        if (processors == null) {
            return null;
        }
        List<ChatRouteProcessor> sorted = new ArrayList<ChatRouteProcessor>(processors);
        Collections.sort(sorted, new Comparator<ChatRouteProcessor>() {
            @Override
            public int compare(ChatRouteProcessor o1, ChatRouteProcessor o2) {
                return o2.priority() - o1.priority();
            }
        });
        for (ChatRouteProcessor processor : sorted) {
            if (processor != null && processor.match(context, postcard)) {
                return processor;
            }
        }
        return null;
    }

    /** The Intent that opens the target Activity with the card's extras, Uri and flags. */
    private static Intent intentFor(Context from, Class<?> target, Postcard postcard) {
        Intent intent = new Intent(from, target);
        Bundle extras = postcard.getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (postcard.getUri() != null) {
            intent.setData(postcard.getUri());
        }
        int flags = postcard.getFlags();
        if (flags != 0) {
            intent.setFlags(flags);
        }
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** The one instance of a provider class, created and initialised on first use. */
    private synchronized Object provider(Class<?> target) {
        Object instance = providers.get(target);
        if (instance != null) {
            return instance;
        }
        try {
            instance = target.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "provider " + target.getName() + " not created", e);
            return null;
        }
        try {
            Method init = target.getMethod("init", Context.class);
            init.invoke(instance, appContext);
        } catch (NoSuchMethodException e) {
            // a provider without init needs no setup
        } catch (Exception e) {
            Log.e(TAG, "provider " + target.getName() + " init failed", e);
        }
        if (instance instanceof Plugin2) {
            // a module's plug-in (an init route such as /disk/init) starts when it is first reached
            ((Plugin2) instance).start(null);
        }
        providers.put(target, instance);
        return instance;
    }
}
