/*
 * Stand-in for the maker's DinamicX template renderer: names one template (b: name, c: version,
 * d: download url), the fields the app reads and writes.
 */
package com.taobao.android.dinamicx.template.download;

public class DXTemplateItem {

    public String b;
    public long c;
    public String d;

    @Override
    public String toString() {
        return "DXTemplateItem{name=" + b + ", version=" + c + ", url=" + d + "}";
    }
}
