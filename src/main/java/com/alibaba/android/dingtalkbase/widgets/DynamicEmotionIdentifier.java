/*
 * An emotion downloaded at run time (not built in): the text written into messages for it and the
 * local file its image is stored in.
 */
package com.alibaba.android.dingtalkbase.widgets;

public class DynamicEmotionIdentifier {

    private final String text;
    private final String filePath;

    public DynamicEmotionIdentifier(String text, String filePath) {
        this.text = text;
        this.filePath = filePath;
    }

    public String getText() {
        return text;
    }

    public String getFilePath() {
        return filePath;
    }
}
