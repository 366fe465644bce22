/*
 * Stand-in for H5EnvProvider of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebula.provider;

import android.net.Uri;
import android.os.Bundle;
import com.alibaba.ariver.kernel.api.node.Node;

public interface H5EnvProvider {
    boolean goToSchemeService(String url);

    boolean goToSchemeService(String url, String userId, String feedBackId);

    boolean goToSchemeService(String url, Bundle bundle);

    boolean goToSchemeService(Node node, String url);

    boolean goToSchemeService(Node node, String url, String userId, String feedBackId);

    boolean goToSchemeService(Node node, String url, Bundle bundle);

    boolean updateStagesForTool();

    String getmDid();

    String getRpcUrl();

    String getProductName();

    String getProductVersion();

    String getLanguage();

    void verifyOuterScheme(Uri uri, H5schemeVerifyCallback h5schemeVerifyCallback, int i);

    boolean isOuterSchemeNeedVerify(String key);

    String getSnapshotJsapiSavePath();

    boolean isConcaveScreen();

    String getLoginId();

    interface H5schemeVerifyCallback {
        void onVerifyResult(boolean pass);
    }
}
