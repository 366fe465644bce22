/*
 * The chart of the canvas chart engine (AntV F2) that ChartUtils and DXDDChartViewWidgetNode draw
 * through, under the engine's short names: a(context, name, width, height) makes one, a(String) takes
 * the data rows as JSON, b()/e() add a line / interval geometry (piv), a(String, ...) and b(String,
 * String) set scales and axes, d(String, String) the legend, a(f) the coordinate, a(k) the tooltip,
 * c(String) an interaction, a(double x4) the padding, j() renders, k() clears, m() destroys.
 * Stand-in: the native chart renderer is not part of this build, so the chart keeps its settings and
 * draws nothing on the canvas view.
 */
package taurus;

import android.content.Context;

import com.antgroup.antv.f2.F2CanvasView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class pis {

    private final String name;
    private final int width;
    private final int height;
    private F2CanvasView canvasView;
    private String data;
    private final List<piv> geoms = new ArrayList<>();
    private final Map<String, Object> scales = new LinkedHashMap<>();
    private final Map<String, String> axes = new LinkedHashMap<>();
    private final Map<String, String> legends = new LinkedHashMap<>();
    private final List<String> interactions = new ArrayList<>();
    private f coord;
    private k tooltip;
    private double[] padding;
    private boolean destroyed;

    private pis(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public static pis a(Context context, String name, int width, int height) {
        return new pis(name, width, height);
    }

    /** The canvas view the chart draws on. */
    public void a(F2CanvasView view) {
        canvasView = view;
    }

    /** A touch on the canvas view; nothing is drawn, so nothing reacts. */
    public void a(F2CanvasView.d event) {
    }

    /** The data rows, as a JSON array text. */
    public void a(String source) {
        data = source;
    }

    public void a(double top, double right, double bottom, double left) {
        padding = new double[]{top, right, bottom, left};
    }

    /** A field's scale, as JSON text or as a scale config. */
    public void a(String field, String config) {
        scales.put(field, config);
    }

    public void a(String field, a_2 config) {
        scales.put(field, config);
    }

    /** The x axis of a field, as JSON text. */
    public void b(String field, String options) {
        axes.put(field, options);
    }

    public void a(f coordinate) {
        coord = coordinate;
    }

    public void a(k tooltipConfig) {
        tooltip = tooltipConfig;
    }

    public void c(String interaction) {
        interactions.add(interaction);
    }

    public void d(String field, String options) {
        legends.put(field, options);
    }

    /** Adds a line geometry. */
    public piv b() {
        piv geom = new piv("line");
        geoms.add(geom);
        return geom;
    }

    /** Adds an interval (bar / sector) geometry. */
    public piv e() {
        piv geom = new piv("interval");
        geoms.add(geom);
        return geom;
    }

    /** Renders the chart; the renderer is not part of this build. */
    public void j() {
    }

    /** Clears data, geometries and settings before the next draw. */
    public void k() {
        data = null;
        geoms.clear();
        scales.clear();
        axes.clear();
        legends.clear();
        interactions.clear();
        coord = null;
        tooltip = null;
        padding = null;
    }

    public void m() {
        k();
        canvasView = null;
        destroyed = true;
    }

    /** A scale config: b(), c(), d() each turn one option on. */
    public static class a_2 {
        private final List<String> options = new ArrayList<>();

        public a_2 b() {
            options.add("b");
            return this;
        }

        public a_2 c() {
            options.add("c");
            return this;
        }

        public a_2 d() {
            options.add("d");
            return this;
        }
    }

    /** A coordinate: its type (for example "polar") and whether it is transposed. */
    public static class f {
        private String type;
        private boolean transposed;

        public f a(String type) {
            this.type = type;
            return this;
        }

        public f a(boolean transposed) {
            this.transposed = transposed;
            return this;
        }
    }

    /** The tooltip shown on a long press. */
    public static class k {
    }
}
