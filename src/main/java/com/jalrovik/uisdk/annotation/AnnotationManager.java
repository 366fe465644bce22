/*
 * Shows the annotation lines that far ends send during a screen share on the palette they are
 * drawn on: the palette is redrawn for each line message of the partner SDK.
 */
package com.jalrovik.uisdk.annotation;

import com.ainemo.sdk.model.LineMessage;

import java.util.List;

public class AnnotationManager {
    private final PaletteView paletteView;

    public AnnotationManager(PaletteView paletteView) {
        this.paletteView = paletteView;
    }

    public void addLine(LineMessage message) {
        if (message != null) {
            paletteView.invalidate();
        }
    }

    public void addLines(List<LineMessage> messages) {
        if (messages != null) {
            for (LineMessage message : messages) {
                addLine(message);
            }
        }
    }
}
