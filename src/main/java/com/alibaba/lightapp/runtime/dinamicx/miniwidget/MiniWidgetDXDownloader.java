/*
 * Serves DinamicX template downloads from local mini-widget packages instead of the network. The
 * template URL is parsed into a MiniDXWidgetTemplateItem, a path under dx_assets is built from the
 * widget name, and the bytes are read from the package matching the item's app id, version and
 * plugin flag. Each call commits a download record, and any failure returns null instead of
 * throwing.
 */
package com.alibaba.lightapp.runtime.dinamicx.miniwidget;

import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetTemplateItem;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;

import taurus.Downloader;

public class MiniWidgetDXDownloader implements Downloader {
    private static final String TAG = "MiniWidgetDXDownloader";
    private static final String MINI_DX_DIR = "dx_assets";
    private static final String DX_FALLBACK_FILE_SUFFIX = ".fallback.zip";
    private static final String DX_FILE_SUFFIX = ".zip";

    @Override
    public byte[] download(String templateUrl) {
        DXLogger.trace(TAG, "download url =", templateUrl);
        byte[] byteList = null;
        MiniDXWidgetTemplateItem item = null;
        try {
            item = MiniDXWidgetTemplateItem.parseTemplate(templateUrl);
            if (item != null) {
                DXLogger.trace(TAG, "got mw template", item);
                // Example: widget name "card" with useFallbackZip true gives
                // "dx_assets/card.fallback.zip"; with it false, the path is "dx_assets/card.zip".
                String suffix = item.useFallbackZip ? DX_FALLBACK_FILE_SUFFIX : DX_FILE_SUFFIX;
                String fileName = StringUtils.getAppendString(MINI_DX_DIR,
                        "/", item.ddMiniWidgetName, suffix);
                byteList = MiniDXWidgetUtil.getResFromMiniPackage(
                        item.ddMiniWidgetAppId, item.ddMiniWidgetVersion, fileName, item.isPlugin);
                RuntimeStatistics.commitDXDownload(templateUrl, item, byteList, null);
            } else {
                // A URL that does not parse into an item is still recorded, with a null item, and
                // the method returns null.
                RuntimeStatistics.commitDXDownload(templateUrl, null, null, null);
            }
        } catch (Throwable e) {
            DXLogger.traceE(TAG, "download error", e.getMessage());
            // If the throw came from the statistics call after a successful read, byteList is
            // already set. The bytes are then still returned, and the download is recorded a
            // second time with the error message.
            RuntimeStatistics.commitDXDownload(templateUrl, item, byteList, e.getMessage());
        }
        return byteList;
    }
}
