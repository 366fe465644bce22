/*
 * Developer aid for web page load speed. When the developer option "smart app debugging" is on,
 * a page that finishes loading while on screen gets a small panel over its screen with the
 * timings the page itself reports (DNS, connect, first byte, DOM ready, load, in ms); the panel
 * goes when the page host closes. With the option off nothing is shown.
 */
package com.alibaba.lightapp.runtime.performance;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc.webview.export.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import taurus.PreferenceUtils;
import taurus.UserVerifyConstants;

public class PerfUtil {

    private static final String TIMING_SCRIPT =
        "(function(){try{return JSON.stringify(window.performance.timing);}catch(e){return '';}})()";

    private static WeakReference<TextView> sPanel = new WeakReference<>(null);

    public static void webViewLoadPerf(final WebView webView) {
        if (webView == null || !isEnabled(webView.getContext())) {
            return;
        }
        webView.evaluateJavascript(TIMING_SCRIPT, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String text = format(value);
                if (text != null) {
                    show(findActivity(webView.getContext()), text);
                }
            }
        });
    }

    public static void webViewHidePerf() {
        TextView panel = sPanel.get();
        sPanel = new WeakReference<>(null);
        if (panel != null && panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
    }

    private static boolean isEnabled(Context context) {
        return context != null
            && PreferenceUtils.getBoolean(context, UserVerifyConstants.PREF_KEY_DEVELOPER_SMARTAPP_DEBUGGING);
    }

    /** The script's result comes as a JSON string literal holding the timing object. */
    static String format(String value) {
        if (value == null || value.length() < 2 || "null".equals(value)) {
            return null;
        }
        try {
            String json = value;
            if (json.startsWith("\"")) {
                json = new JSONObject("{\"v\":" + json + "}").getString("v");
            }
            if (json.isEmpty()) {
                return null;
            }
            JSONObject t = new JSONObject(json);
            long start = t.optLong("navigationStart");
            if (start <= 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            line(sb, "dns", t.optLong("domainLookupEnd") - t.optLong("domainLookupStart"));
            line(sb, "connect", t.optLong("connectEnd") - t.optLong("connectStart"));
            line(sb, "ttfb", t.optLong("responseStart") - start);
            line(sb, "domReady", t.optLong("domContentLoadedEventEnd") - start);
            line(sb, "load", t.optLong("loadEventEnd") - start);
            return sb.toString().trim();
        } catch (JSONException e) {
            return null;
        }
    }

    private static void line(StringBuilder sb, String name, long ms) {
        sb.append(name).append(": ").append(ms >= 0 ? ms + "ms" : "-").append('\n');
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void show(Activity activity, String text) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TextView panel = sPanel.get();
        if (panel == null || panel.getContext() != activity) {
            webViewHidePerf();
            ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            if (root == null) {
                return;
            }
            panel = new TextView(activity);
            panel.setBackgroundColor(0xCC000000);
            panel.setTextColor(Color.WHITE);
            panel.setTextSize(11);
            int pad = (int) (6 * activity.getResources().getDisplayMetrics().density);
            panel.setPadding(pad, pad, pad, pad);
            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webViewHidePerf();
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
            root.addView(panel, lp);
            sPanel = new WeakReference<>(panel);
        }
        panel.setText(text);
    }
}
