/*
 * The WEDocInterface the plugin registry builds for "module_doc", with the settable raw config of
 * the plugins. The page url of a document (its space and file, the file being the dentry of the
 * cloud documents) is handed on to the cloud documents service of this app, which opens it for
 * editing; the web view container hooks keep the base defaults.
 */
package com.alibaba.android.dingtalk.doc;

import android.text.TextUtils;

import com.alibaba.taurus.cdocuments.model.DocOperateResp;

import taurus.AliDocUrlParam;
import taurus.CDocumentsApiManager;
import taurus.DataCallback;
import taurus.ErrorInfo;
import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.ResponseCallback4;

public class WEDocInterface$$Impl extends WEDocInterface implements RawConfigAware {
    private RawConfig mRawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.mRawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.mRawConfig;
    }

    /**
     * Answers the document's page url, or onException when the service gives none.
     */
    @Override
    public void generateAliDocUrlForWebView(AliDocUrlParam param, final DataCallback callback) {
        if (param == null || TextUtils.isEmpty(param.fileId)) {
            if (callback != null) {
                callback.onException("2", "fileId is empty");
            }
            return;
        }
        CDocumentsApiManager.INSTANCE.docOperateEdit(param.fileId, param.spaceId, null, null, null,
                new ResponseCallback4<DocOperateResp>() {
                    @Override
                    public void onSuccess(DocOperateResp resp) {
                        if (callback == null) {
                            return;
                        }
                        if (resp == null || TextUtils.isEmpty(resp.docUrl)) {
                            callback.onException("-1", "doc url is empty");
                        } else {
                            callback.onDataReceived(resp.docUrl);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        if (callback != null) {
                            callback.onException(error.code, error.message);
                        }
                    }
                });
    }
}
