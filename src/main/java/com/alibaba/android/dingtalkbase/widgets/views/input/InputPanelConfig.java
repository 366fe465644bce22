/*
 * How an input panel (InputPanelWrapper) starts: the hint shown while the field is empty, the text
 * it opens with and the most characters it takes (0 or less: no limit).
 */
package com.alibaba.android.dingtalkbase.widgets.views.input;

public class InputPanelConfig {
    public String hint;
    public String text;
    public int maxLength;
}
