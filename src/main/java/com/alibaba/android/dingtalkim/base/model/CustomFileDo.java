/*
 * A data object of the app (Custom File Do) that its views and services pass around: it carries
 * mFileName, mFileSize and the mMediaId its content is fetched by.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class CustomFileDo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mFileName;
    public String mFileSize;
    public String mMediaId;
}
