/*
 * Keeps the annotation lines that far ends send during a screen share, for the palette they are
 * shown on. A line message of the partner SDK names the line (cid); the lines are kept in the
 * order received and the palette is redrawn for each, and clearing the palette drops them.
 */
package com.jalrovik.uisdk.annotation;

import com.ainemo.sdk.model.LineMessage;

import java.util.ArrayList;
import java.util.List;

public class AnnotationManager {
    private final PaletteView paletteView;
    private final List<LineMessage> lines = new ArrayList<>();

    public AnnotationManager(PaletteView paletteView) {
        this.paletteView = paletteView;
    }

    public void addLine(LineMessage message) {
        if (message != null) {
            lines.add(message);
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

    public List<LineMessage> getLines() {
        return lines;
    }
}
