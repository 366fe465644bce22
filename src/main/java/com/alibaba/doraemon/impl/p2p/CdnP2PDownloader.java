/*
 * Downloader of the XCDN (CDN + P2P) engine: fetches a URL into a file and reports through the
 * listener. The engine module ("XcdnEngine") registers it as the Doraemon artifact
 * "XCDNFILEDOWNLOADER" when it is loaded; the app itself ships no implementation.
 */
package com.alibaba.doraemon.impl.p2p;

public interface CdnP2PDownloader {

    void download(String url, String filePath, CdnP2PDownloadParam param, CdnP2PListener listener);
}
