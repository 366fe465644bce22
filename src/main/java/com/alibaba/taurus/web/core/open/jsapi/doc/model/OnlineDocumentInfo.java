/*
 * The document a web page asks to preview (the previewDoc JS API): where it is read from (url or
 * media id), its name, the app and business scene that ask, and whether a copy already downloaded
 * may be shown instead of downloading it again (readCache, off unless the page asks).
 */
package com.alibaba.taurus.web.core.open.jsapi.doc.model;

public class OnlineDocumentInfo {
    public String url;
    public String mediaId;
    public String docName;
    public String appCode;
    public String bizScene;
    public boolean readCache;

    public OnlineDocumentInfo(String url, String mediaId, String docName, String appCode, String bizScene) {
        this.url = url;
        this.mediaId = mediaId;
        this.docName = docName;
        this.appCode = appCode;
        this.bizScene = bizScene;
    }
}
