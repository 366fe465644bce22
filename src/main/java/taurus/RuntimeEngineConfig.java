/*
 * The process-wide set-up of the DinamicX runtime that RuntimeDinamicX.init hands to
 * DinamicXEngine.a(context, config): the app's expression parsers and widget builders by id, and
 * the image, download, monitor and log modules.
 */
package taurus;

import com.taobao.android.dinamicx.model.DXLongSparseArray;

public class RuntimeEngineConfig {

    public final boolean debug;
    public final DXLongSparseArray<DXFunctionParser> parsers;
    public final DXLongSparseArray<DXWidgetBuilder> widgets;
    public final WebImageProvider webImage;
    public final Downloader downloader;
    public final AppMonitor appMonitor;
    public final RemoteDebugLog remoteDebugLog;

    private RuntimeEngineConfig(Builder b) {
        debug = b.debug;
        parsers = b.parsers;
        widgets = b.widgets;
        webImage = b.webImage;
        downloader = b.downloader;
        appMonitor = b.appMonitor;
        remoteDebugLog = b.remoteDebugLog;
    }

    public static class Builder {
        private boolean debug;
        private DXLongSparseArray<DXFunctionParser> parsers;
        private DXLongSparseArray<DXWidgetBuilder> widgets;
        private WebImageProvider webImage;
        private Downloader downloader;
        private AppMonitor appMonitor;
        private RemoteDebugLog remoteDebugLog;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setParsers(DXLongSparseArray<DXFunctionParser> parsers) {
            this.parsers = parsers;
            return this;
        }

        public Builder setWidgets(DXLongSparseArray<DXWidgetBuilder> widgets) {
            this.widgets = widgets;
            return this;
        }

        public Builder setWebImage(WebImageProvider webImage) {
            this.webImage = webImage;
            return this;
        }

        public Builder setDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setAppMonitor(AppMonitor appMonitor) {
            this.appMonitor = appMonitor;
            return this;
        }

        public Builder setRemoteDebugLog(RemoteDebugLog remoteDebugLog) {
            this.remoteDebugLog = remoteDebugLog;
            return this;
        }

        public RuntimeEngineConfig build() {
            return new RuntimeEngineConfig(this);
        }
    }
}
