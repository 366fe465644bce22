/*
 * A geometry of the canvas chart engine's chart (pis.b() line, pis.e() interval), under the engine's
 * short names: a/h(String) the position fields ("x*y"), a(String, String[]) the colour field and
 * colours, a(float) the size, d(String) the shape, e(String) the adjust ("stack", "dodge"), a(a_2)
 * a style. Stand-in, as pis: it keeps its settings; nothing is drawn.
 */
package taurus;

public class piv {

    private final String type;
    private String position;
    private String colorField;
    private String[] colors;
    private float size;
    private String shape;
    private String adjust;
    private a_2 style;

    piv(String type) {
        this.type = type;
    }

    public piv a(String position) {
        this.position = position;
        return this;
    }

    public piv h(String position) {
        this.position = position;
        return this;
    }

    public piv a(String field, String[] colors) {
        this.colorField = field;
        this.colors = colors;
        return this;
    }

    public piv a(float size) {
        this.size = size;
        return this;
    }

    public piv d(String shape) {
        this.shape = shape;
        return this;
    }

    public piv e(String adjust) {
        this.adjust = adjust;
        return this;
    }

    public piv a(a_2 style) {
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
