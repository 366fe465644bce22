/*
 * Carries a JS API request that concerns a file by adding a file path and a size to the app id and
 * API name held by JsApiRequest. It also derives an MD5 key from the path or the app id.
 */
package com.alibaba.lightapp.runtime.flowcontrol.param;

import android.text.TextUtils;

import com.alibaba.doraemon.utils.MD5Util;

public class JsApiFileRequest extends JsApiRequest {
  private String mFilePath = "";
  private long mFileSize = 0;

  public JsApiFileRequest(String appId, String mJsApiName, String path,
                          long fileSize ) {
    super( appId, mJsApiName );
    this.mFilePath = path;
    this.mFileSize = fileSize;
  }

  public String getFilePath() {
    return mFilePath;
  }

  public long getFileSize() {
    return mFileSize;
  }

  /**
   * Hashes the file path, or the app id when the path is null or empty, so every pathless request
   * from one app gets the same key.
   */
  public String getUniqueKey() {
    if (TextUtils.isEmpty(mFilePath)) {
      return MD5Util.md5( mAppId );
    }
    return MD5Util.md5( mFilePath );
  }

  @Override
  public String toString() {
    return "JsApiFileRequest{" + "url='" + mAppId + '\'' + ", filePath='" + mFilePath + '\'' + ", fileSize="
      + mFileSize + ", mJsApiName='" + mJsApiName + '\'' + '}';
  }
}
