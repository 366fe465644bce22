/*
 * The watermark rule of the security policy: whether it is on (enable 1), what it shows (user
 * name, last four phone digits, custom text, each with its switch), how it looks (colour
 * "#RRGGBB", transparency, font size and style, density) and on which pages it applies (page name
 * to 1/0).
 */
package com.alibaba.taurus.dingtalk.openapi.security.model;

import java.io.Serializable;
import java.util.Map;

public class WaterMarkConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public int enable;
    public WatermarkContent watermarkContent;
    public WatermarkStyle watermarkStyle;
    public Map<String, Integer> effectPage;

    public static class WatermarkContent implements Serializable {
        private static final long serialVersionUID = 1L;

        public String userName;
        public String lastFourPhoneNumber;
        public String customCopy;
        public int enableUsername;
        public int enablePhoneNumber;
    }

    public static class WatermarkStyle implements Serializable {
        private static final long serialVersionUID = 1L;

        public String fontColor;
        public int transparency;
        public int fontSize;
        public int fontStyle;
        public int showDensity;
    }
}
