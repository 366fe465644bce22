/*
 * Decides, from malfunction configs cached in PreferenceStore, whether a page URL gets a warning
 * view, and reports matching pages to the server. getPageErrorTipsView and both
 * reportAppMalfunction entry points read cached JSON on a worker thread and parse it into a list
 * of AppStableConfigModel. They then call fetchMatchModel to pick a config whose prefix and
 * optional regex fit the URL; verifyModel drops appType 0 configs on special domains. A matched
 * config's warnType selects a floating banner or a full-screen view. That view is built on the
 * main thread and handed to the callback, and its controls detach it and may open the dialer.
 */
package com.alibaba.lightapp.runtime.stability;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.idl.ClientContainerIService;
import com.alibaba.lightapp.runtime.idl.model.AppMalfunctionConfigModel;
import com.alibaba.lightapp.runtime.idl.model.AppStableConfigModel;
import com.alibaba.lightapp.runtime.idl.model.GetMicroAppConfigResponse;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.AliSpecialDomains;
import com.google.gson.reflect.TypeToken;
import com.selrovel.idl.client.ServiceFactory;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import taurus.ActivityUtils;
import taurus.JsonUtils5;
import taurus.LoadCallback;
import taurus.MainThreadHandler3;
import taurus.PreferenceStore;
import taurus.ResultCallback13;

/**
 * 微应用稳定性相关工具
 * app异常处理
 */

public class EAppExceptionTipsManager {

    /**
     * Used as the name of the worker threads started below.
     */
    private static final String TAG = "EAppExceptionTipsManager";

    /**
     * 获取应用指定访问路径下的问题提示
     *
     * @param context  上下文,必须是Activity,获取Activity相关方法
     * @param url      访问的url地址
     * @param callback 回调
     */
    public static void getPageErrorTipsView(final Context context, final String url, final ResultCallback13<View> callback) {
        // When this switch is closed the method returns without ever invoking the callback, unlike
        // every other exit path.
        if (!RuntimeFeatureManager.getInstance().isFeatureOpen("f_lightapp_app_enable_fetch_error_view", true)) {
            // 不展示问题提示
            return;
        }

        // Preference reads and JSON parsing run on this worker thread. Null results are therefore
        // delivered on this thread, while a built view is delivered later on the main thread.
        ActivityUtils.newTaskThread(TAG, 2).start(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only http or https URLs with a parsable domain are considered; anything else
                    // gets a null view at once.
                    if (null == context || TextUtils.isEmpty(url) || !url.startsWith("http")) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        return;
                    }

                    // 解析域名
                    final String domain = RuntimeUtil.getDomain(url);
                    if (TextUtils.isEmpty(domain)) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        return;
                    }

                    String json;
                    // Source selection: the TheOneActivityBase branch is tried first, then the
                    // CommonWebViewActivity branch, and the legacy global key is used only when
                    // neither gray switch and context type pairing applies.
                    if (SwitchManager.isGrayOpen("ga_6315x_new_feedback_android") &&
                            context instanceof TheOneActivityBase) {

                        // If the helper or its App is missing, the V2 branch only traces and then
                        // falls through to the null callback after the try block.
                        if (null != ((TheOneActivityBase) context).getActivityHelper() &&
                                null != ((TheOneActivityBase) context).getActivityHelper().getApp()) {
                            String appId = ((TheOneActivityBase) context).getActivityHelper().getApp().getAppId();
                            json =
                                    PreferenceStore.getString("RUNTIME_APP_ERROR_INFO_KEY_V2_" + appId);

                            // A true result means precessAppConfigV2 has already invoked the
                            // callback. A false result means no config matched, so execution falls
                            // to the final onSuccess(null).
                            if (precessAppConfigV2(json, callback, url, context)) {
                                return;
                            } // else 没有符合url prefix的配置, 回调空view
                        } else {
                            RuntimeTrace.trace("RuntimeStart", url, "EAppExceptionTipsManager getPageErrorTipsView fail: context invalid");
                        }
                    } else if (SwitchManager.isGrayOpen("ga_6320x_h5_new_about_android") &&
                            context instanceof CommonWebViewActivity) {
                        String appId = ((CommonWebViewActivity) context).getAppLinkAppId();
                        int appType = ((CommonWebViewActivity) context).getAppLinkAppType();
                        // The key combines app id and app type. For example, appId "abc" with type
                        // 2 reads "RUNTIME_APP_ERROR_INFO_KEY_V2_abc_2", unlike the TheOne branch,
                        // which uses the app id alone.
                        json = PreferenceStore.getString("RUNTIME_APP_ERROR_INFO_KEY_V2_"
                                + DDStringBuilderProxy.getDDStringBuilder()
                                .append(appId)
                                .append("_")
                                .append(appType)
                                .toString());

                        if (precessAppConfigV2(json, callback, url, context)) {
                            return;
                        }
                    } else {
                        // 从本地拿取配置
                        json = PreferenceStore.getString("RUNTIME_APP_ERROR_INFO_KEY");
                        if (TextUtils.isEmpty(json)) {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                            return;
                        }

                        // The anonymous TypeToken subclass carries the generic type to the JSON
                        // parser.
                        Type type = new TypeToken<AppMalfunctionConfigModel>() {

                        }.getType();
                        final AppMalfunctionConfigModel appMalfunctionConfigModel =
                                (AppMalfunctionConfigModel) JsonUtils5.fromJson(json, type);
                        if (null == appMalfunctionConfigModel || appMalfunctionConfigModel.configs == null
                                || appMalfunctionConfigModel.configs.isEmpty()) {

                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                            return;
                        }

                        // No match leaves this branch without returning, so control reaches the
                        // shared null callback below.
                        final AppStableConfigModel appStableConfigModel =
                                fetchMatchModel(appMalfunctionConfigModel.configs, url);
                        if (null != appStableConfigModel) {
                            // 获取显示提示的view
                            getPageExceptionTipsView(context, appStableConfigModel, callback);
                            return;
                        }
                    }
                } catch (Throwable throwable) {
                    // Any failure, including a bad regex in a config, is only traced. Control then
                    // continues to the null callback so the caller still gets an answer.
                    RuntimeTrace.trace("RuntimeStart", url, "EAppExceptionTipsManager getPageErrorTipsView exception: ", throwable.getMessage());
                }

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * 从本地缓存中处理应用配置
     */
    private static boolean precessAppConfigV2(String json, ResultCallback13<View> callback, String url, Context context) {
        // Return convention: true whenever the callback has been invoked here (empty cache, empty
        // configs, or a match handed to getPageExceptionTipsView), false only when configs exist
        // but none fits the URL.
        if (TextUtils.isEmpty(json)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            // 不提示问题
            return true;
        }

        // V2 caches hold a GetMicroAppConfigResponse rather than the legacy
        // AppMalfunctionConfigModel, but both expose a configs list of AppStableConfigModel.
        GetMicroAppConfigResponse appMalfunctionConfigModel =
                (GetMicroAppConfigResponse) JsonUtils5.fromJson(json,
                        new TypeToken<GetMicroAppConfigResponse>() {
                        }.getType());
        if (null == appMalfunctionConfigModel || appMalfunctionConfigModel.configs == null
                || appMalfunctionConfigModel.configs.isEmpty()) {

            if (callback != null) {
                callback.onSuccess(null);
            }
            // 不提示问题
            return true;
        }

        AppStableConfigModel appStableConfigModel =
                fetchMatchModel(appMalfunctionConfigModel.configs, url);
        if (null != appStableConfigModel) {
            // 获取显示提示的view
            getPageExceptionTipsView(context, appStableConfigModel, callback);
            return true;
        }

        return false;
    }

    /**
     * 上报应用问题
     */
    public static void reportAppMalfunction(final String url) {
        // An empty URL is dropped before any thread is started.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ActivityUtils.newTaskThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                try {
                    // This overload matches against the legacy global config only.
                    String json = PreferenceStore.getString("RUNTIME_APP_ERROR_INFO_KEY");
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }

                    Type type = new TypeToken<AppMalfunctionConfigModel>() {

                    }.getType();
                    final AppMalfunctionConfigModel appMalfunctionConfigModel = (AppMalfunctionConfigModel) JsonUtils5.fromJson(json, type);
                    if (null == appMalfunctionConfigModel || appMalfunctionConfigModel.configs == null
                            || appMalfunctionConfigModel.configs.isEmpty()) {

                        return;
                    }

                    // Only the first matching config is reported; with no match nothing is sent.
                    final AppStableConfigModel appStableConfigModel = fetchMatchModel(appMalfunctionConfigModel.configs, url);
                    if (null != appStableConfigModel) {
                        // 上报问题给服务端
                        reportAppMalfunction(appStableConfigModel.malfunctionId, url);
                    }
                } catch (Throwable throwable) {
                    RuntimeTrace.trace("RuntimeStart", url, "EAppExceptionTipsManager reportAppMalfunction parse data exception: ", throwable.getMessage());
                }
            }
        });
    }

    /**
     * Reports against the V2 cache keyed by app id alone, using the app's start URL for both
     * matching and the report.
     */
    public static void reportAppMalfunction(final App app) {
        if (app == null) {
            return;
        }

        // Both start URL and app id are needed: the id builds the cache key and the URL is matched
        // and reported.
        if (TextUtils.isEmpty(app.getStartUrl()) || TextUtils.isEmpty(app.getAppId())) {
            return;
        }

        ActivityUtils.newTaskThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = PreferenceStore.getString("RUNTIME_APP_ERROR_INFO_KEY_V2_" + app.getAppId());
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }

                    Type type = new TypeToken<GetMicroAppConfigResponse>() {

                    }.getType();
                    final GetMicroAppConfigResponse appMalfunctionConfigModel = (GetMicroAppConfigResponse) JsonUtils5.fromJson(json, type);
                    if (null == appMalfunctionConfigModel || appMalfunctionConfigModel.configs == null
                            || appMalfunctionConfigModel.configs.isEmpty()) {

                        return;
                    }

                    final AppStableConfigModel appStableConfigModel = fetchMatchModel(appMalfunctionConfigModel.configs, app.getStartUrl());
                    if (null != appStableConfigModel) {
                        // 上报问题给服务端
                        reportAppMalfunction(appStableConfigModel.malfunctionId, app.getStartUrl());
                    }
                } catch (Throwable throwable) {
                    RuntimeTrace.trace("RuntimeStart", app.getStartUrl(), "EAppExceptionTipsManager reportAppMalfunction parse data exception: ", throwable.getMessage());
                }
            }
        });

    }

    /**
     * 获取匹配的url配置对象
     *
     * @param appStableConfigModels 容器所有提示配置
     * @param url                   应用浏览的url
     */
    private static AppStableConfigModel fetchMatchModel(List<AppStableConfigModel> appStableConfigModels, String url) {
        // Returns the first config in list order that fits the URL and passes verifyModel, or
        // null.
        if (TextUtils.isEmpty(url) || appStableConfigModels == null || appStableConfigModels.isEmpty()) {
            return null;
        }

        // The domain is only needed for verifyModel's special-domain check; a URL without one
        // never matches.
        final String domain = RuntimeUtil.getDomain(url);
        if (TextUtils.isEmpty(domain)) {
            return null;
        }

        // 只有一条配置时直接返回该配置
        if (SwitchManager.isGrayOpen("ga_6320x_h5_new_about_android") &&
                appStableConfigModels.size() == 1) {

            if (null != appStableConfigModels.get(0)) {
                return appStableConfigModels.get(0);
            }
        }

        // A null entry, or one with an empty prefixUrl, can never match and is skipped.
        for (AppStableConfigModel appStableConfigModel : appStableConfigModels) {
            if (null == appStableConfigModel) {
                continue;
            }

            final String prefixUrl = appStableConfigModel.prefixUrl;
            if (TextUtils.isEmpty(prefixUrl)) {
                continue;
            }

            if (url.startsWith(prefixUrl)) {
                final String matchUrl = appStableConfigModel.matchUrl;
                // A matching prefix ends the scan here. If verifyModel rejects this config, null
                // is returned without trying later entries.
                if (TextUtils.isEmpty(matchUrl)) {
                    // 不需要进行正则匹配的url,直接返回
                    return verifyModel(appStableConfigModel, domain);
                }

                // 进行正则匹配,检测是否匹配到配置的url
                final Pattern pattern = Pattern.compile(matchUrl);
                if (null == pattern) {
                    continue;
                }

                // matches() requires the whole URL to fit the pattern, not just a substring.
                final Matcher matcher = pattern.matcher(url);
                if (null == matcher || !matcher.matches()) {
                    // url未匹配
                    continue;
                }
                // 匹配到之后,进行进一步域名校验
                return verifyModel(appStableConfigModel, domain);
            }
        }

        return null;
    }

    /**
     * Returns the config unchanged unless its appType is 0 and the domain ends with one of
     * AliSpecialDomains.sAliSpecialDomains, in which case null suppresses the tip.
     */
    private static AppStableConfigModel verifyModel(final AppStableConfigModel appStableConfigModel,
                                                    final String domain) {
        if (null == appStableConfigModel || TextUtils.isEmpty(domain)) {
            return null;
        }

        if (null != appStableConfigModel.appType &&
                appStableConfigModel.appType == 0) {
            for (String host : AliSpecialDomains.sAliSpecialDomains) {
                // This is a plain suffix test on the host string.
                if (domain.endsWith(host)) {
                    // 命中特殊域名,返回null不提示
                    return null;
                }
            }
        }
        return appStableConfigModel;
    }

    /**
     * Fire-and-forget report through the IDL service. Success is ignored, and failure is only
     * traced with the page URL.
     */
    private static void reportAppMalfunction(String malfunctionId, final String url) {
        ClientContainerIService clientContainerIService = ServiceFactory.get(ClientContainerIService.class);
        clientContainerIService.reportAppMalfunction(malfunctionId, url, new LoadCallback<Void>() {
            @Override
            public void onException(String code, String message, Throwable exception) {
                RuntimeTrace.trace("RuntimeStart", url, "EAppExceptionTipsManager reportAppMalfunction exception: ", exception != null ? exception.getMessage() : "");
            }

            @Override
            public void onLoadSuccess(Void aVoid) {
            }
        });
    }

    private static void getPageExceptionTipsView(final Context context, final AppStableConfigModel appStableConfigModel,
                                                 final ResultCallback13<View> callback) {
        // A missing warnType gets the null answer immediately on the current thread; otherwise the
        // view is built on the main thread.
        if (null == appStableConfigModel || null == appStableConfigModel.warnType) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        MainThreadHandler3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                View view;
                // warnType 0 gives the floating banner and 1 gives the full-screen view; any other
                // value yields a null view. The chosen view's tag is set to the same number.
                switch (appStableConfigModel.warnType) {
                    case 0:
                        view = getFloatWarnTipsView(context, appStableConfigModel);
                        break;
                    case 1:
                        view = getFullScreenWarnTipsView(context, appStableConfigModel);
                        break;
                    default:
                        view = null;
                        break;
                }

                if (callback != null) {
                    callback.onSuccess(view);
                }
            }
        });
    }

    public static View getFloatWarnTipsView(final Context context, final AppStableConfigModel appStableConfigModel) {
        if (null == context || null == appStableConfigModel) {
            return null;
        }

        // The base banner shows desc alone. When a phone number is configured, its text is
        // replaced with desc followed by a tappable contact phrase.
        View view = getFloatWarnTipsView(context, appStableConfigModel.desc);
        if (!TextUtils.isEmpty(appStableConfigModel.tel)) {
            TextView textView = (TextView) view.findViewById(R.id.tips_text);
            SpannableStringBuilder builder = new SpannableStringBuilder();

            String text1 = RuntimeUtil.getValueByLanguage(appStableConfigModel.desc);
            String text2 = context.getString(R.string.dt_microapp_warn_contact_customer_service);
            builder.append(text1);
            builder.append(text2);

            // The clickable range covers only the appended phrase. For example, a 10-character
            // desc and a 4-character phrase give the range 10 to 14.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    createSystemCall(context, appStableConfigModel.tel);
                }
            }, text1.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // The same range is recoloured so the tappable phrase stands out from the description.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#38adff")),
                    text1.length(), builder.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            textView.setText(builder);
            // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return view;
    }

    public static View getFloatWarnTipsView(Context context, Map<String, String> tipsMap) {
        // Inflated without a parent; the caller is expected to attach it, and the close button
        // later detaches it.
        final View view = View.inflate(context, R.layout.app_warn_tips_layout, null);

        if (null == view) {
            return null;
        }

        // Tag 0 marks the floating banner, matching warnType 0.
        view.setTag(0);

        TextView textView = (TextView) view.findViewById(R.id.tips_text);
        textView.setText(RuntimeUtil.getValueByLanguage(tipsMap));

        view.findViewById(R.id.tips_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only removes the banner from whatever ViewGroup holds it; nothing else
                // is recorded.
                removeViewFromParentView(view);
            }
        });

        return view;
    }

    private static View getFullScreenWarnTipsView(final Context context,
                                                  final AppStableConfigModel appStableConfigModel) {

        if (null == context || null == appStableConfigModel) {
            return null;
        }

        final View view = View.inflate(context, R.layout.app_error_tips_layout, null);

        if (null == view) {
            return null;
        }

        // Tag 1 marks the full-screen view, matching warnType 1.
        view.setTag(1);

        if (null != appStableConfigModel.desc) {
            TextView error_desc = (TextView) view.findViewById(R.id.error_desc);
            error_desc.setText(RuntimeUtil.getValueByLanguage(appStableConfigModel.desc));
        }

        TextView user_confirm_text = (TextView) view.findViewById(R.id.user_confirm_text);
        // The button label depends on whether a phone number is configured: an acknowledgement
        // without one, a contact-provider label with one.
        if (TextUtils.isEmpty(appStableConfigModel.tel)) {
            user_confirm_text.setText(context.getText(R.string.dt_common_i_know));
        } else {
            user_confirm_text.setText(context.getText(R.string.dt_microapp_warn_contact_provider));
        }

        View user_confirm_layout = view.findViewById(R.id.user_confirm_layout);

        user_confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is detached before dialing, so the overlay is gone whether or not the
                // dialer opens.
                removeViewFromParentView(view);

                if (!TextUtils.isEmpty(appStableConfigModel.tel)) {
                    createSystemCall(context, appStableConfigModel.tel);
                }
            }
        });

        return view;
    }

    private static void removeViewFromParentView(View view) {
        if (null == view) {
            return;
        }

        final ViewParent viewParent = view.getParent();
        // A detached view, or one whose parent is not a ViewGroup, is left as is, so repeated
        // close taps do nothing.
        if (null == viewParent || !(viewParent instanceof ViewGroup)) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) viewParent;
        if (null != viewGroup) {
            viewGroup.removeView(view);
        }
    }

    private static void createSystemCall(Context context, String tel) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // NEW_TASK allows starting the dialer from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 启动系统拨号
        if (!MultiTaskManager.jumpActivity(context, intent)) {
            // Shown only when MultiTaskManager.jumpActivity reports that the dialer could not be
            // started.
            ActivityUtils.showToast(R.string.system_call_fail_tip);
        }
    }
}
