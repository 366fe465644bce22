/*
 * Stand-in for the maker's Windmill mini-app runtime: what a mini app page shares.
 */
package com.taobao.windmill.bundle.container.common;

import java.io.Serializable;

public class ShareInfoModel implements Serializable {
    public String title;
    public String description;
    public String imageUrl;
    public String url;
}
