/*
 * Holds which screen classes should get a watermark, which should not, an extra list of child
 * classes, and a flag for watermarking every page. It only stores the arrays it is given, without
 * copying or checking them.
 */
package com.jaltatix.emm.watermark.entity;

public class EmmWatermarkSettings {
    private Class[] needWattermarkClass;
    private Class[] unNeedWattermarkClass;
    private boolean isShowAllPage;

    public Class[] getNeedWattermarkChildClass() {
        return needWattermarkChildClass;
    }

    private Class[] needWattermarkChildClass;

    public Class[] getNeedWattermarkClass() {
        return needWattermarkClass;
    }

    public Class[] getUnNeedWattermarkClass() {
        return unNeedWattermarkClass;
    }

    public boolean isShowAllPage() {
        return isShowAllPage;
    }

    public void setNeedWattermarkChildClass(Class[] needWattermarkChildClass) {
        this.needWattermarkChildClass = needWattermarkChildClass;
    }

    /**
     * Varargs, so a call with no arguments stores an empty array rather than null; the child-class
     * setter takes a plain array instead.
     */
    public void setNeedWattermarkClass(Class... needWattermarkClass) {
        this.needWattermarkClass = needWattermarkClass;
    }

    public void setShowAllPage(boolean showAllPage) {
        isShowAllPage = showAllPage;
    }

    public void setUnNeedWattermarkClass(Class... unNeedWattermarkClass) {
        this.unNeedWattermarkClass = unNeedWattermarkClass;
    }
}
