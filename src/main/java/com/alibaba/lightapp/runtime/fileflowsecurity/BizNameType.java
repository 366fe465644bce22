/*
 * What a file-flow statistics business name is derived from: the url of a web page or the id of
 * a mini app.
 */
package com.alibaba.lightapp.runtime.fileflowsecurity;

public enum BizNameType {
    H5Url,
    MiniAppId
}
