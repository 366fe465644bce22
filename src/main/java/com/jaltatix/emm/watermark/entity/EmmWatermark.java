/*
 * Carries one watermark policy as a serializable bean: the text pattern, its color, font, size,
 * spacing, tilt and transparency, plus optional identity fields with their on/off flags. The
 * drawables in the view package read it only through the getters. MarkDrawable does almost all of
 * its reading once, in its constructor. NewMarkDrawable reads the pattern and the spacings again
 * on every draw.
 */
package com.jaltatix.emm.watermark.entity;

import java.io.Serializable;

public class EmmWatermark implements Serializable {

    private String uidsecpolicyid;
    /**
     * Text that the drawables draw; MarkDrawable splits it into lines at newlines or $(BR) and
     * fills in $(DATE) and $(TIME) markers, while NewMarkDrawable draws it as it is.
     */
    private String strContentPattern;
    /**
     * Read as a percent by both drawables: alpha becomes 255 minus 255 times percent/100, so 40
     * gives 153 and 100 gives 0.
     */
    private int iWatermarkTransparent;
    private int iShowMode;
    private int iXStart;
    private int iYStart;
    private int iWidth;
    private int iHeight;
    /**
     * MarkDrawable passes this to Color.parseColor and NewMarkDrawable reads hex digit pairs at
     * positions 1 to 7, so a "#RRGGBB" string works with both.
     */
    private String strColor;
    /**
     * 1 selects the default bold family, 2 bolds the default family and 3 makes it italic; any
     * other value keeps the paint's default typeface.
     */
    private int iFontStyle;
    private String strFontFaceName;
    /**
     * Given in dp; both drawables convert it to pixels with dip2px for the paint's text size.
     */
    private int iFontSize;
    /**
     * Line and column gaps, given in dp and converted with dip2px before use.
     */
    private int iLineSpacing;
    private int iColumnSpacing;

    private int showDensity;
    /**
     * Degrees; the drawables take the absolute value and always rotate by its negative, so -15 and
     * 15 draw the same.
     */
    private int tiltAngle;
    /**
     * The fields from here on are public, so they can be set directly as well as through
     * accessors; the Integer flags may be null, unlike the int fields, which default to 0.
     */
    public String customCopy;
    public Integer enablePhoneNumber;
    public String lastFourPhoneNumber;
    public Integer enableUsername;
    public String username;
    public Integer enableJobNumber;
    public String jobNumber;

    public String getCustomCopy() {
        return customCopy;
    }

    public Integer getEnableJobNumber() {
        return enableJobNumber;
    }

    public Integer getEnablePhoneNumber() {
        return enablePhoneNumber;
    }

    public Integer getEnableUsername() {
        return enableUsername;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getLastFourPhoneNumber() {
        return lastFourPhoneNumber;
    }

    public int getShowDensity() {
        return showDensity;
    }

    public String getStrColor() {
        return strColor;
    }

    /**
     * Never returns null: a missing pattern becomes the empty string, so the drawables' length,
     * replace and split calls on the result don't meet null.
     */
    public String getStrContentPattern() {
        return strContentPattern == null ? "" : strContentPattern;
    }

    public String getStrFontFaceName() {
        return strFontFaceName;
    }

    public int getTiltAngle() {
        return tiltAngle;
    }

    public String getUidsecpolicyid() {
        return uidsecpolicyid;
    }

    public String getUsername() {
        return username;
    }

    public int getiColumnSpacing() {
        return iColumnSpacing;
    }

    public int getiFontSize() {
        return iFontSize;
    }

    public int getiFontStyle() {
        return iFontStyle;
    }

    public int getiHeight() {
        return iHeight;
    }

    public int getiLineSpacing() {
        return iLineSpacing;
    }

    public int getiShowMode() {
        return iShowMode;
    }

    public int getiWatermarkTransparent() {
        return iWatermarkTransparent;
    }

    public int getiWidth() {
        return iWidth;
    }

    public int getiXStart() {
        return iXStart;
    }

    public int getiYStart() {
        return iYStart;
    }

    public void setCustomCopy(String customCopy) {
        this.customCopy = customCopy;
    }

    public void setEnableJobNumber(Integer enableJobNumber) {
        this.enableJobNumber = enableJobNumber;
    }

    public void setEnablePhoneNumber(Integer enablePhoneNumber) {
        this.enablePhoneNumber = enablePhoneNumber;
    }

    public void setEnableUsername(Integer enableUsername) {
        this.enableUsername = enableUsername;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setLastFourPhoneNumber(String lastFourPhoneNumber) {
        this.lastFourPhoneNumber = lastFourPhoneNumber;
    }

    public void setShowDensity(int showDensity) {
        this.showDensity = showDensity;
    }

    public void setStrColor(String strColor) {
        this.strColor = strColor;
    }

    public void setStrContentPattern(String strContentPattern) {
        this.strContentPattern = strContentPattern;
    }

    public void setStrFontFaceName(String strFontFaceName) {
        this.strFontFaceName = strFontFaceName;
    }

    public void setTiltAngle(int tiltAngle) {
        this.tiltAngle = tiltAngle;
    }

    public void setUidsecpolicyid(String uidsecpolicyid) {
        this.uidsecpolicyid = uidsecpolicyid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setiColumnSpacing(int iColumnSpacing) {
        this.iColumnSpacing = iColumnSpacing;
    }

    public void setiFontSize(int iFontSize) {
        this.iFontSize = iFontSize;
    }

    public void setiFontStyle(int iFontStyle) {
        this.iFontStyle = iFontStyle;
    }

    public void setiHeight(int iHeight) {
        this.iHeight = iHeight;
    }

    public void setiLineSpacing(int iLineSpacing) {
        this.iLineSpacing = iLineSpacing;
    }

    public void setiShowMode(int iShowMode) {
        this.iShowMode = iShowMode;
    }

    public void setiWatermarkTransparent(int iWatermarkTransparent) {
        this.iWatermarkTransparent = iWatermarkTransparent;
    }

    public void setiWidth(int iWidth) {
        this.iWidth = iWidth;
    }

    public void setiXStart(int iXStart) {
        this.iXStart = iXStart;
    }

    public void setiYStart(int iYStart) {
        this.iYStart = iYStart;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null pattern shows as null here even though its getter
        // returns an empty string.
        return "EmmWatermark{" +
                "uidsecpolicyid='" + uidsecpolicyid + '\'' +
                ", strContentPattern='" + strContentPattern + '\'' +
                ", iWatermarkTransparent=" + iWatermarkTransparent +
                ", iShowMode=" + iShowMode +
                ", iXStart=" + iXStart +
                ", iYStart=" + iYStart +
                ", iWidth=" + iWidth +
                ", iHeight=" + iHeight +
                ", strColor='" + strColor + '\'' +
                ", iFontStyle=" + iFontStyle +
                ", strFontFaceName='" + strFontFaceName + '\'' +
                ", iFontSize=" + iFontSize +
                ", iLineSpacing=" + iLineSpacing +
                ", iColumnSpacing=" + iColumnSpacing +
                ", showDensity=" + showDensity +
                ", tiltAngle=" + tiltAngle +
                ", customCopy='" + customCopy + '\'' +
                ", enablePhoneNumber=" + enablePhoneNumber +
                ", lastFourPhoneNumber='" + lastFourPhoneNumber + '\'' +
                ", enableUsername=" + enableUsername +
                ", username='" + username + '\'' +
                ", enableJobNumber=" + enableJobNumber +
                ", jobNumber='" + jobNumber + '\'' +
                '}';
    }


}
