/*
 * The NAVIGATOR artifact. A URL becomes a VIEW intent; the caller's IntentRewriter fills it in;
 * the app's navigation hooks (taurus.ConversationNavHook for the chat pages, looked up by name
 * since it is Kotlin code of the IM module) may reroute it; otherwise it
 * is resolved among this app's own activities, by their intent filters, and started from the
 * given context (as a new task when that context is not an activity).
 */
package com.alibaba.doraemon.impl.navigator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.NavHook;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

public class NavigatorImpl implements Navigator {

    public static final String ARTIFACT = "NAVIGATOR";
    private static final String TAG = "Navigator";

    private static final String[] HOOK_CLASSES = {"taurus.ConversationNavHook"};

    private static volatile List<NavHook> sHooks;

    private final Context mContext;

    public NavigatorImpl(Context context) {
        mContext = context;
    }

    @Override
    public Navigator from(Context context) {
        return new NavigatorImpl(context != null ? context : mContext);
    }

    @Override
    public void to(String url) {
        to(url, null);
    }

    @Override
    public void to(String url, IntentRewriter rewriter) {
        to(url, null, rewriter);
    }

    @Override
    public void to(String url, String packageName, IntentRewriter rewriter) {
        Context context = mContext != null ? mContext : Doraemon.getContext();
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        if (rewriter != null) {
            Intent rewritten = rewriter.onIntentRewrite(intent);
            if (rewritten == null) {
                return;
            }
            intent = rewritten;
        }
        for (NavHook hook : hooks()) {
            if (hook.hook(context, intent, -1)) {
                return;
            }
        }
        if (intent.getComponent() == null && intent.getPackage() == null) {
            intent.setPackage(context.getPackageName());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DoraemonLog.e(TAG, "no page for " + url);
        }
    }

    private static List<NavHook> hooks() {
        if (sHooks == null) {
            synchronized (NavigatorImpl.class) {
                if (sHooks == null) {
                    List<NavHook> hooks = new ArrayList<NavHook>();
                    for (String name : HOOK_CLASSES) {
                        try {
                            hooks.add((NavHook) Class.forName(name).getDeclaredConstructor().newInstance());
                        } catch (Exception e) {
                            DoraemonLog.e(TAG, "no navigation hook " + name);
                        }
                    }
                    sHooks = hooks;
                }
            }
        }
        return sHooks;
    }
}
