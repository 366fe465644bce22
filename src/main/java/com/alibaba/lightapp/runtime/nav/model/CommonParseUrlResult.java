/*
 * Serializable holder for the version, original URL, URL type and locale found when a URL is
 * parsed, with a toString for logging.
 */
package com.alibaba.lightapp.runtime.nav.model;

import java.io.Serializable;

import taurus.AtMentionFormatter;

public class CommonParseUrlResult  implements Serializable {
    /**
     * 普通h5地址
     */
    public static final int NORAL_URL = 1;
    public static final int WEEX_URL = 2;
    /**
     * 支付宝小程序
     */
    public static final int ZFB_MINI_URL = 3;
    public static final int WEEX_MINI_URL = 4;
    public String ddVersion;
    public String originUrl;
    /**
     * urlType is kept as a String, while the type codes 1 to 4 above are ints.
     */
    public String urlType;
    public String locale;

    @Override
    public String toString() {
        return AtMentionFormatter.format(new String[]{"CommonParseUrlResult{",
                "ddVersion=", ddVersion,
                ", originUrl=", originUrl,
                ", urlType=", urlType,
                ", locale=", locale,
                "}"});
    }
}
