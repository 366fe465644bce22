/*
 * Builds the triangle mesh FrameGlDrawer draws a video frame into when its corners are rounded: a
 * rectangle filling the viewport (width x height pixels) whose four corners are quarter circles of
 * the radii in the given RectF (left: bottom-left, top: top-left, right: top-right, bottom:
 * bottom-right; the renderer sets all four to one radius). Each vertex is x, y, z in clip space
 * followed by s, t texture coordinates (5 floats, as FrameGlDrawer's full quad); the triangles fan
 * out from the centre.
 */
package taurus;

import android.graphics.RectF;

public class MeshGenerator {
    private static final int SEGMENTS_PER_CORNER = 8;

    public static class MeshResult {
        public final float[] vertices;
        public final short[] indices;

        MeshResult(float[] vertices, short[] indices) {
            this.vertices = vertices;
            this.indices = indices;
        }
    }

    public MeshResult generate(RectF radii, int width, int height) {
        float w = Math.max(width, 1);
        float h = Math.max(height, 1);
        float max = Math.min(w, h) / 2f;
        // Corner centres (in pixels from the bottom-left) and the start angle of each arc, going
        // counter-clockwise: bottom-left, bottom-right, top-right, top-left.
        float[] r = {clamp(radii.left, max), clamp(radii.bottom, max), clamp(radii.right, max), clamp(radii.top, max)};
        float[][] centres = {{r[0], r[0]}, {w - r[1], r[1]}, {w - r[2], h - r[2]}, {r[3], h - r[3]}};
        double[] startAngles = {Math.PI, Math.PI * 1.5, 0, Math.PI * 0.5};

        int perimeter = 4 * (SEGMENTS_PER_CORNER + 1);
        float[] vertices = new float[(perimeter + 1) * 5];
        putVertex(vertices, 0, w / 2f, h / 2f, w, h);
        int v = 1;
        for (int corner = 0; corner < 4; corner++) {
            for (int i = 0; i <= SEGMENTS_PER_CORNER; i++) {
                double angle = startAngles[corner] + (Math.PI / 2) * i / SEGMENTS_PER_CORNER;
                float x = centres[corner][0] + (float) (r[corner] * Math.cos(angle));
                float y = centres[corner][1] + (float) (r[corner] * Math.sin(angle));
                putVertex(vertices, v++, x, y, w, h);
            }
        }

        short[] indices = new short[perimeter * 3];
        for (int i = 0; i < perimeter; i++) {
            indices[i * 3] = 0;
            indices[i * 3 + 1] = (short) (1 + i);
            indices[i * 3 + 2] = (short) (1 + (i + 1) % perimeter);
        }
        return new MeshResult(vertices, indices);
    }

    private static float clamp(float radius, float max) {
        return Math.max(0f, Math.min(radius, max));
    }

    private static void putVertex(float[] out, int index, float x, float y, float w, float h) {
        int offset = index * 5;
        out[offset] = 2f * x / w - 1f;
        out[offset + 1] = 2f * y / h - 1f;
        out[offset + 2] = 0f;
        out[offset + 3] = x / w;
        out[offset + 4] = y / h;
    }
}
