/*
 * The chart of the canvas chart engine (AntV F2) that ChartUtils and DXDDChartViewWidgetNode draw
 * through: create(context, name, width, height) makes one, setData(String) takes the data rows as
 * JSON, addLine()/addInterval() add a line / interval geometry (ChartGeometry),
 * setScale(String, ...) and setAxis(String, String) set scales and axes, setLegend(String, String)
 * the legend, setCoordinate(f) the coordinate, setTooltip(k) the tooltip, addInteraction(String) an
 * interaction, setPadding(double x4) the padding; render() draws, clear() empties and destroy()
 * releases the chart.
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

public class CanvasChart {

    private final String name;
    private final int width;
    private final int height;
    private F2CanvasView canvasView;
    private String data;
    private final List<ChartGeometry> geoms = new ArrayList<>();
    private final Map<String, Object> scales = new LinkedHashMap<>();
    private final Map<String, String> axes = new LinkedHashMap<>();
    private final Map<String, String> legends = new LinkedHashMap<>();
    private final List<String> interactions = new ArrayList<>();
    private f coord;
    private k tooltip;
    private double[] padding;
    private boolean destroyed;

    private CanvasChart(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public static CanvasChart create(Context context, String name, int width, int height) {
        return new CanvasChart(name, width, height);
    }

    /** The canvas view the chart draws on. */
    public void setCanvasView(F2CanvasView view) {
        canvasView = view;
    }

    /** A touch on the canvas view; nothing is drawn, so nothing reacts. */
    public void onTouch(F2CanvasView.d event) {
    }

    /** The data rows, as a JSON array text. */
    public void setData(String source) {
        data = source;
    }

    public void setPadding(double top, double right, double bottom, double left) {
        padding = new double[]{top, right, bottom, left};
    }

    /** A field's scale, as JSON text or as a scale config. */
    public void setScale(String field, String config) {
        scales.put(field, config);
    }

    public void setScale(String field, a_2 config) {
        scales.put(field, config);
    }

    /** The x axis of a field, as JSON text. */
    public void setAxis(String field, String options) {
        axes.put(field, options);
    }

    public void setCoordinate(f coordinate) {
        coord = coordinate;
    }

    public void setTooltip(k tooltipConfig) {
        tooltip = tooltipConfig;
    }

    public void addInteraction(String interaction) {
        interactions.add(interaction);
    }

    public void setLegend(String field, String options) {
        legends.put(field, options);
    }

    /** Adds a line geometry. */
    public ChartGeometry addLine() {
        ChartGeometry geom = new ChartGeometry("line");
        geoms.add(geom);
        return geom;
    }

    /** Adds an interval (bar / sector) geometry. */
    public ChartGeometry addInterval() {
        ChartGeometry geom = new ChartGeometry("interval");
        geoms.add(geom);
        return geom;
    }

    /** Renders the chart; the renderer is not part of this build. */
    public void render() {
    }

    /** Clears data, geometries and settings before the next draw. */
    public void clear() {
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

    public void destroy() {
        clear();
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

        public f type(String type) {
            this.type = type;
            return this;
        }

        public f transposed(boolean transposed) {
            this.transposed = transposed;
            return this;
        }
    }

    /** The tooltip shown on a long press. */
    public static class k {
    }
}
