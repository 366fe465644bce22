/*
 * Part of the stand-in for the IM engine (AIM): plain text content.
 */
package com.alibaba.android.ark;

public class AIMMsgTextContent {
    public String text;

    public AIMMsgTextContent() {
    }

    public AIMMsgTextContent(String text) {
        this.text = text;
    }
}
