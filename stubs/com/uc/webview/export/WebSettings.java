/*
 * Stand-in for the UC WebView SDK's WebSettings (the maker's browser kernel). Settings of a
 * WebView stand-in are handed on to Android's WebSettings; a settings object made on its own (or a
 * setting Android no longer has, such as the app cache) keeps the value for its getter only.
 */
package com.uc.webview.export;

public class WebSettings {

    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int LOAD_CACHE_ONLY = android.webkit.WebSettings.LOAD_CACHE_ONLY;
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
    public static final int MIXED_CONTENT_NEVER_ALLOW = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW;
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;

    public enum TextSize {
        SMALLEST(50), SMALLER(75), NORMAL(100), LARGER(150), LARGEST(200);

        final int value;

        TextSize(int value) {
            this.value = value;
        }
    }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS, TEXT_AUTOSIZING }

    private final android.webkit.WebSettings core;
    private boolean javaScriptEnabled;
    private boolean domStorageEnabled;
    private boolean databaseEnabled;
    private boolean allowFileAccess = true;
    private boolean useWideViewPort;
    private boolean loadWithOverviewMode;
    private boolean javaScriptCanOpenWindowsAutomatically;
    private boolean builtInZoomControls;
    private boolean displayZoomControls = true;
    private boolean supportZoom = true;
    private boolean mediaPlaybackRequiresUserGesture = true;
    private boolean savePassword;
    private boolean appCacheEnabled;
    private long appCacheMaxSize;
    private String appCachePath;
    private String defaultTextEncodingName = "UTF-8";
    private String userAgentString = "";
    private int cacheMode = LOAD_DEFAULT;
    private int textZoom = 100;
    private RenderPriority renderPriority = RenderPriority.NORMAL;
    private PluginState pluginState = PluginState.OFF;
    private String lowPriWpkBid;

    public WebSettings() {
        this(null);
    }

    WebSettings(android.webkit.WebSettings core) {
        this.core = core;
    }

    public void setJavaScriptEnabled(boolean flag) {
        javaScriptEnabled = flag;
        if (core != null) core.setJavaScriptEnabled(flag);
    }

    public boolean getJavaScriptEnabled() {
        return core != null ? core.getJavaScriptEnabled() : javaScriptEnabled;
    }

    public void setDomStorageEnabled(boolean flag) {
        domStorageEnabled = flag;
        if (core != null) core.setDomStorageEnabled(flag);
    }

    public boolean getDomStorageEnabled() {
        return core != null ? core.getDomStorageEnabled() : domStorageEnabled;
    }

    public void setDatabaseEnabled(boolean flag) {
        databaseEnabled = flag;
        if (core != null) core.setDatabaseEnabled(flag);
    }

    public boolean getDatabaseEnabled() {
        return core != null ? core.getDatabaseEnabled() : databaseEnabled;
    }

    public void setAllowFileAccess(boolean allow) {
        allowFileAccess = allow;
        if (core != null) core.setAllowFileAccess(allow);
    }

    public void setAllowFileAccessFromFileURLs(boolean allow) {
        if (core != null) core.setAllowFileAccessFromFileURLs(allow);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        if (core != null) core.setAllowUniversalAccessFromFileURLs(allow);
    }

    public void setAllowContentAccess(boolean allow) {
        if (core != null) core.setAllowContentAccess(allow);
    }

    public void setSaveFormData(boolean save) {
        if (core != null) core.setSaveFormData(save);
    }

    public boolean getAllowFileAccess() {
        return core != null ? core.getAllowFileAccess() : allowFileAccess;
    }

    public void setUseWideViewPort(boolean use) {
        useWideViewPort = use;
        if (core != null) core.setUseWideViewPort(use);
    }

    public boolean getUseWideViewPort() {
        return core != null ? core.getUseWideViewPort() : useWideViewPort;
    }

    public void setLoadWithOverviewMode(boolean overview) {
        loadWithOverviewMode = overview;
        if (core != null) core.setLoadWithOverviewMode(overview);
    }

    public boolean getLoadWithOverviewMode() {
        return core != null ? core.getLoadWithOverviewMode() : loadWithOverviewMode;
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        javaScriptCanOpenWindowsAutomatically = flag;
        if (core != null) core.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return core != null ? core.getJavaScriptCanOpenWindowsAutomatically() : javaScriptCanOpenWindowsAutomatically;
    }

    public void setBuiltInZoomControls(boolean enabled) {
        builtInZoomControls = enabled;
        if (core != null) core.setBuiltInZoomControls(enabled);
    }

    public boolean getBuiltInZoomControls() {
        return core != null ? core.getBuiltInZoomControls() : builtInZoomControls;
    }

    public void setDisplayZoomControls(boolean enabled) {
        displayZoomControls = enabled;
        if (core != null) core.setDisplayZoomControls(enabled);
    }

    public boolean getDisplayZoomControls() {
        return core != null ? core.getDisplayZoomControls() : displayZoomControls;
    }

    public void setSupportZoom(boolean support) {
        supportZoom = support;
        if (core != null) core.setSupportZoom(support);
    }

    public boolean supportZoom() {
        return core != null ? core.supportZoom() : supportZoom;
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mediaPlaybackRequiresUserGesture = require;
        if (core != null) core.setMediaPlaybackRequiresUserGesture(require);
    }

    public boolean getMediaPlaybackRequiresUserGesture() {
        return core != null ? core.getMediaPlaybackRequiresUserGesture() : mediaPlaybackRequiresUserGesture;
    }

    public void setDefaultTextEncodingName(String encoding) {
        defaultTextEncodingName = encoding;
        if (core != null) core.setDefaultTextEncodingName(encoding);
    }

    public String getDefaultTextEncodingName() {
        return core != null ? core.getDefaultTextEncodingName() : defaultTextEncodingName;
    }

    public void setUserAgentString(String ua) {
        userAgentString = ua;
        if (core != null) core.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return core != null ? core.getUserAgentString() : userAgentString;
    }

    public void setCacheMode(int mode) {
        cacheMode = mode;
        if (core != null) core.setCacheMode(mode);
    }

    public int getCacheMode() {
        return core != null ? core.getCacheMode() : cacheMode;
    }

    public void setMixedContentMode(int mode) {
        if (core != null) core.setMixedContentMode(mode);
    }

    public void setTextZoom(int zoom) {
        textZoom = zoom;
        if (core != null) core.setTextZoom(zoom);
    }

    public int getTextZoom() {
        return core != null ? core.getTextZoom() : textZoom;
    }

    public void setTextSize(TextSize size) {
        setTextZoom(size.value);
    }

    public void setSavePassword(boolean save) {
        savePassword = save;
    }

    public void setAppCacheEnabled(boolean flag) {
        appCacheEnabled = flag;
    }

    public void setAppCacheMaxSize(long size) {
        appCacheMaxSize = size;
    }

    public void setAppCachePath(String path) {
        appCachePath = path;
    }

    public void setRenderPriority(RenderPriority priority) {
        renderPriority = priority;
    }

    public void setPluginState(PluginState state) {
        pluginState = state;
    }

    /** The monitoring business id of the page (a UC kernel setting). */
    public void setLowPriWpkBid(String bid) {
        lowPriWpkBid = bid;
    }

    public String getLowPriWpkBid() {
        return lowPriWpkBid;
    }
}
