/*
 * One app found by the global search: its id, name, icon and the page that opens it.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;

public class AppSearchModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String appId;
    public String name;
    public String icon;
    public String url;
}
