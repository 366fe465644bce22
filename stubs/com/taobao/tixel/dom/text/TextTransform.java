/*
 * Stand-in for the maker's tixel document model (served by no registry here): how a text of a
 * document is placed, the numbers of its string form in order (DeserializerFactory).
 */
package com.taobao.tixel.dom.text;

public class TextTransform {

    private final float[] values;

    public TextTransform(float[] values) {
        this.values = values;
    }

    public float[] getValues() {
        return values.clone();
    }
}
