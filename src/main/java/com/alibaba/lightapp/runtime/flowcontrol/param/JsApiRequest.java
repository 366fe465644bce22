/*
 * Plain holder for the app id and JS API name of a request. Subclasses such as JsApiFileRequest
 * read the protected fields directly.
 */
package com.alibaba.lightapp.runtime.flowcontrol.param;

public class JsApiRequest {
  protected String mAppId;
  protected String mJsApiName;

  public JsApiRequest(String appId, String jsApiName) {
    this.mAppId = appId;
    this.mJsApiName = jsApiName;
  }

  public String getJsApiName() {
    return mJsApiName;
  }

  public String getAppId() {
    return mAppId;
  }

  @Override
  public String toString() {
    return "JsApiRequest{" + "appId='" + mAppId + '\'' + ", jsApiName='" + mJsApiName + '\'' + '}';
  }
}
