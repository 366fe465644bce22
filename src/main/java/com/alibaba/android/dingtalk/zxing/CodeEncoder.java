/*
 * Builds Android bitmaps from text, either QR codes or Code 128 barcodes. It uses the zxing hint
 * and format types with zxing's writers. For a QR code, the module matrix is encoded,
 * painted pixel by pixel into a temporary square bitmap, and scaled onto a final square canvas
 * inset by the margin. For a barcode, the width is first rounded with Code128Writer so that it is
 * a whole multiple of the pattern length, then the encoded matrix is copied into a black-and-white
 * bitmap. Both entry points return null for bad arguments or encoding failures instead of
 * throwing.
 */
package com.alibaba.android.dingtalk.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 条码、二维码 生成器
 */
public final class CodeEncoder {
    public static final String DEFAULT_CHARSET = "utf-8";
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    public static class EncodeOptions {

        /**
         * 二维码生成的容错级别。<br>
         * 默认：L
         */
        public CorrectLevel correctLevel = CorrectLevel.L;

        /**
         * 二维码图片的大小（像素），必须大于0。<br>
         * 默认：0
         */
        public int size = 0;
        /**
         * 二维码图片边缘区域的大小。<br>
         * 默认：0
         */
        public int margin = 0;
        /**
         * 字符的编码格式。<br>
         * 默认：UTF-8
         */
        public String charset = DEFAULT_CHARSET;

        /**
         * 前景色，带透明度的ARGB。<br>
         * 默认：黑色（0xFF000000）
         */
        public int foregroundColor = BLACK;

        /**
         * 背景色，带透明度的ARGB。<br>
         * 默认：白色（0xFFFFFFFF）
         */
        public int backgroundColor = WHITE;
    }

    /**
     * 容错级别。 <br>
     * 低（L）：大约7%的代码字可以被恢复。<br>
     * 中（M）：大约15%的代码字可以被恢复。<br>
     * 高（Q）：大约25%的代码字可以被恢复。<br>
     * 最高（H）：大约30%的代码字可以被恢复。
     */
    public static enum CorrectLevel {
        L(ErrorCorrectionLevel.L),
        M(ErrorCorrectionLevel.M),
        Q(ErrorCorrectionLevel.Q),
        H(ErrorCorrectionLevel.H);

        public final ErrorCorrectionLevel level;

        private CorrectLevel(final ErrorCorrectionLevel level) {
            this.level = level;
        }
    }

    /**
     * 同步生成二维码，推荐放到后台线程。为了简单，默认为低级别，UTF-8编码。
     *
     * @param content 内容。
     * @param size    二维码的大小（像素）。
     *
     * @return 二维码的图片。如果失败，则返回为null。
     */
    public static Bitmap createQrCode(final String content, final int size) {
        final EncodeOptions options = new EncodeOptions();
        options.size = size;

        return createQrCodeWithOptions(content, options);
    }

    /**
     * 同步生成二维码图片。
     *
     * @param content 内容。
     * @param options 生成参数，size 必须大于0。
     *
     * @return 二维码图片。如果失败，则返回null。
     */
    public static Bitmap createQrCodeWithOptions(final String content, final EncodeOptions options) {
        // A null options object or a non-positive size yields null before any encoding.
        if (options == null || options.size <= 0) {
            return null;
        }

        final Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, options.charset);
        hints.put(EncodeHintType.ERROR_CORRECTION, options.correctLevel.level);
        hints.put(EncodeHintType.MARGIN, options.margin);

        final QRCodeWriter writer = new QRCodeWriter();
        BitMatrix matrix;
        try {
            // Both dimensions are options.size, and any encoder exception is turned into a null
            // result.
            matrix = writer.encode(content, BarcodeFormat.QR_CODE, options.size, options.size, hints);
        } catch (Exception e) {
            return null;
        }
        // Only the width is read and both bitmap sides use it, so the matrix is treated as square.
        final int w = matrix.getWidth();
        final Bitmap bm = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        // 按照左上->右下的顺序，像素从左到右。像素的坐标从0至w-1。
        final int pixelsCount = w * w;
        final int margin = options.margin;
        // Walks pixels in row-major order; with w equal to 4, index 6 gives row 1 and column 2.
        for (int i = 0; i < pixelsCount; ++i) {
            final int row = i / w;
            final int col = i % w;
            if (matrix.get(col, row)) {
                bm.setPixel(col, row, options.foregroundColor);
            } else {
                bm.setPixel(col, row, options.backgroundColor);
            }
        }
        // 确定合适的图片大小
        final int imgSize = w > (options.size - 2 * margin) ? (w + 2 * margin) : options.size;
        final Bitmap ret = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(ret);
        final Rect dmatrix = new Rect(margin, margin, imgSize - margin, imgSize - margin);
        final Rect smatrix = new Rect(0, 0, w, w);

        // Draws with a null paint so the module matrix is scaled into the inset rectangle, leaving
        // the margin band unpainted.
        canvas.drawBitmap(bm, smatrix, dmatrix, null);
        canvas.save();

        // The intermediate bitmap is freed here; only the scaled copy is returned.
        bm.recycle();
        return ret;
    }

    public static Bitmap createBarcode128(String text, int maxWidth, int height) {

        // Empty text or a non-positive width or height returns null.
        if (TextUtils.isEmpty(text) || maxWidth <= 0 || height <= 0) {
            return null;
        }

        // This runs before the main try block, so a Code128Writer failure on unsupported text
        // is caught here and produces null.
        int mWidth;
        try {
            mWidth = alignWidth(maxWidth, text);
        } catch (Exception e) {
            return null;
        }


        final Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, DEFAULT_CHARSET);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);

        try {
            Code128Writer writer = new Code128Writer();
            BitMatrix matrix = writer.encode(text, BarcodeFormat.CODE_128, mWidth, height, hints);

            // Row-major buffer: pixel (x, y) lives at y * mWidth + x, matching the stride given to
            // setPixels.
            int[] pixels = new int[mWidth * height];

            for (int y = 0; y < height; y++) {
                int offset = y * mWidth;

                for (int x = 0; x < mWidth; x++) {

                    if (matrix.get(x, y)) {
                        pixels[offset + x] = BLACK;
                    } else {
                        pixels[offset + x] = WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(mWidth, height, Bitmap.Config.ARGB_8888);
            // Fixed black and white are used here; EncodeOptions colours do not apply to barcodes.
            bitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, height);

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    // 宽度取不小于条码模块数的值，并向下对齐为模块数的整数倍
    private static int alignWidth(int maxWidth, String text) {
        // If the pattern has 200 modules, a maxWidth of 450 becomes 400 and a maxWidth of 150
        // becomes 200. The result can therefore exceed maxWidth but never falls below the pattern
        // length.
        Code128Writer widthCalculator = new Code128Writer();
        boolean[] code128Pattern = widthCalculator.encode(text);
        int minWidthForBitmap = code128Pattern.length;
        int useWidth = Math.max(maxWidth, minWidthForBitmap);

        int removeDiv = useWidth % minWidthForBitmap;
        return useWidth - removeDiv;
    }
}
