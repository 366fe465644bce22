/*
 * A geometry of the canvas chart engine's chart (CanvasChart.addLine() line,
 * CanvasChart.addInterval() interval): position(String) the position fields ("x*y"),
 * color(String, String[]) the colour field and colours, size(float) the size, shape(String) the
 * shape, adjust(String) the adjust ("stack", "dodge"), style(a_2) a style.
 * Stand-in, as CanvasChart: it keeps its settings; nothing is drawn.
 */
package taurus;

public class ChartGeometry {

    private final String type;
    private String position;
    private String colorField;
    private String[] colors;
    private float size;
    private String shape;
    private String adjust;
    private a_2 style;

    ChartGeometry(String type) {
        this.type = type;
    }

    public ChartGeometry position(String position) {
        this.position = position;
        return this;
    }

    public ChartGeometry color(String field, String[] colors) {
        this.colorField = field;
        this.colors = colors;
        return this;
    }

    public ChartGeometry size(float size) {
        this.size = size;
        return this;
    }

    public ChartGeometry shape(String shape) {
        this.shape = shape;
        return this;
    }

    public ChartGeometry adjust(String adjust) {
        this.adjust = adjust;
        return this;
    }

    public ChartGeometry style(a_2 style) {
        this.style = style;
        return this;
    }

    /** A geometry style; a() turns its option on. */
    public static class a_2 {
        private boolean on;

        public a_2 a() {
            on = true;
            return this;
        }
    }
}
