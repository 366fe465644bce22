/*
 * Produces a square, shape-masked copy of a bitmap: the source's centered square is scaled into an
 * output square whose side is the smaller requested dimension. The shape is first filled as an
 * opaque path on the output canvas, then the source is drawn with SRC_IN so it keeps only the
 * pixels inside that path, and an optional one-pixel border traces the same path on top. Shape
 * paths are built once per output side and reused from a small static cache, and one transfer-mode
 * object is shared by all calls.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.LruCache;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Crops a bitmap to its centered square and masks it with a rounded-square shape.
 */
public class ShapedBitmapMaker {

    /**
     * Holds at most five shape paths keyed by output side; the radius passed in is always half
     * that side, so the side alone fixes the path.
     */
    private static LruCache<Integer, Path> pathCache = new LruCache<Integer, Path>(5);

    /**
     * SRC_IN keeps source pixels only where the destination already has coverage, which is what
     * turns the filled shape into a mask.
     */
    private static Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * Creates a shaped bitmap of the given size without a border.
     *
     * @param pool      pool to reuse a bitmap from
     * @param inBitmap  source bitmap
     * @param outWidth  requested width
     * @param outHeight requested height
     * @return the shaped bitmap, or null if a requested side is 0
     */
    public static Bitmap createShapedBitmap(BitmapPool pool, Bitmap inBitmap, int outWidth, int outHeight) {
        return createShapedBitmap(pool, inBitmap, outWidth, outHeight, 0);
    }

    /**
     * Creates a shaped bitmap of the given size, with a border of the given color.
     * The output is square, its side being the smaller of the requested width and height.
     *
     * @param pool        pool to reuse a bitmap from
     * @param inBitmap    source bitmap
     * @param outWidth    requested width
     * @param outHeight   requested height
     * @param borderColor border color, 0 for no border
     * @return the shaped bitmap, or null if a requested side is 0
     */
    public static Bitmap createShapedBitmap(BitmapPool pool, Bitmap inBitmap, int outWidth, int outHeight, int borderColor) {
        // Either zero side returns before the source is read, so no bitmap is taken from the pool.
        if (outWidth == 0 || outHeight == 0) {
            return null;
        }

        int width = inBitmap.getWidth();
        int height = inBitmap.getHeight();

        Rect originRect;
        // Centre crop: for a 200x100 source, extra is 50 and the rect is (50,0,150,100); an odd
        // difference such as 201x100 also floors to 50, so the last column is dropped.
        if (width > height) {
            int extra = (width - height) >> 1;
            originRect = new Rect(extra, 0, extra + height, height);
        } else {
            int extra = (height - width) >> 1;
            originRect = new Rect(0, extra, width, width + extra);
        }

        float radius;
        // The output side becomes the smaller requested dimension and the radius is half of it,
        // floored: requesting 101x80 gives side 80 and radius 40.
        if (outWidth > outHeight) {
            radius = outHeight >> 1;
            outWidth = outHeight;
        } else {
            radius = outWidth >> 1;
        }

        // Falls back to ARGB_8888 when the source reports no config.
        Bitmap.Config config =
                inBitmap.getConfig() != null ? inBitmap.getConfig() : Bitmap.Config.ARGB_8888;

        // Both the pooled and the new bitmap are outWidth squares, so outHeight only matters when
        // it is the smaller side.
        Bitmap outBitmap = pool.get(outWidth, outWidth, config);
        if (outBitmap == null) {
            outBitmap = Bitmap.createBitmap(outWidth, outWidth, config);
        }

        Canvas canvas = new Canvas(outBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // draw the shape used as mask
        drawShape(paint, canvas, outWidth, (int) radius);

        // Must come after the shape is drawn: the paint's default fill gives the shape full
        // coverage, and with SRC_IN the scaled source square lands only on those pixels.
        paint.setXfermode(xfermode);
        RectF outRect = new RectF(0, 0, outWidth, outWidth);
        canvas.drawBitmap(inBitmap, originRect, outRect, paint);

        // reset xfermode
        paint.setXfermode(null);

        // draw shape border
        if (borderColor != 0) {
            // The border is drawn with no transfer mode, so it paints over the masked image along
            // the same outline.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(1);

            drawShape(paint, canvas, outWidth, (int) radius);
        }

        return outBitmap;
    }

    private static void drawShape(Paint paint, Canvas canvas, int width, int radius) {
        Path path = getShapePath(width, radius);
        canvas.drawPath(path, paint);
    }

    /**
     * Builds a closed outline of four cubic curves joining the midpoints of the left, top, right
     * and bottom edges, each bent toward its corner by control points set arc and corner in from
     * the edges. For width 100, radius 50 gives arc 25 and corner 5, so the first curve runs from
     * (0,50) to (50,0) through controls (0,25) and (5,0). Callers here always pass half of width
     * as radius, which is why width alone keys the cache.
     */
    private static Path getShapePath(int width, int radius) {
        Path pathInstance = pathCache.get(width);
        if (pathInstance == null) {
            int arc = (int) (radius / 2f);
            int corner = (int) (radius / 10f);

            Point pointA = new Point();
            pointA.set(0, radius);

            Point pointB = new Point();
            pointB.set(0, arc);

            Point pointC = new Point();
            pointC.set(corner, 0);

            Point pointD = new Point();
            pointD.set(radius, 0);

            Point pointE = new Point();
            pointE.set(width - corner, 0);

            Point pointF = new Point();
            pointF.set(width, arc);

            Point pointG = new Point();
            pointG.set(width, radius);

            Point pointH = new Point();
            pointH.set(width, width - arc);

            Point pointI = new Point();
            pointI.set(width - corner, width);

            Point pointJ = new Point();
            pointJ.set(width - radius, width);

            Point pointK = new Point();
            pointK.set(corner, width);

            Point pointL = new Point();
            pointL.set(0, width - arc);

            pathInstance = new Path();
            pathInstance.moveTo(pointA.x, pointA.y);
            pathInstance.cubicTo(pointB.x, pointB.y, pointC.x, pointC.y, pointD.x, pointD.y);
            pathInstance.cubicTo(pointE.x, pointE.y, pointF.x, pointF.y, pointG.x, pointG.y);
            pathInstance.cubicTo(pointH.x, pointH.y, pointI.x, pointI.y, pointJ.x, pointJ.y);
            // The last curve ends back at pointA, which closes the outline without a close call.
            pathInstance.cubicTo(pointK.x, pointK.y, pointL.x, pointL.y, pointA.x, pointA.y);

            pathCache.put(width, pathInstance);
        }
        return pathInstance;
    }
}
