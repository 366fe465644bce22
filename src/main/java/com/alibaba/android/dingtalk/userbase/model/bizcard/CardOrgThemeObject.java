/*
 * A card theme an organization offers for business cards: its id and organization, type, colour,
 * background and logo media ids, templates (JSON), extra theme settings, and whether it is active
 * or the default.
 */
package com.alibaba.android.dingtalk.userbase.model.bizcard;

import java.io.Serializable;
import java.util.Map;

public class CardOrgThemeObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long id;
    public Long orgId;
    public Integer type;
    public String color;
    public String bgMediaId;
    public String logoMediaId;
    public String templates;
    public Map<String, String> themeConfig;
    public Boolean active;
    public Boolean defaultTheme;
}
