/*
 * Where the new version's apk is (url) and its md5, as carried in the upgrade answer's upInfo.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    public String md5;
}
