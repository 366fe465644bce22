/*
 * Stand-in for MaPictureEngineServiceImpl of the Alipay scan engine (outside code that no registry serves):
 * decodes the codes in a picture. The decoding is done with ZXing (2D codes and the common bar codes).
 */
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class MaPictureEngineServiceImpl {
    /**
     * Decodes up to maxCount codes from the bitmap; null when the bitmap is missing or holds no code.
     * tryHarder spends more time on a difficult image.
     */
    public MultiMaScanResult processMultiMa(Bitmap bitmap, int maxCount, boolean tryHarder) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints);
        } catch (NotFoundException e) {
            return null;
        }
        List<MaScanResult> list = new ArrayList<>();
        for (Result r : results) {
            MaScanType type = typeOf(r.getBarcodeFormat());
            if (type == null || r.getText() == null) {
                continue;
            }
            MaScanResult ma = new MaScanResult();
            ma.text = r.getText();
            ma.type = type;
            ma.rect = boundsOf(r.getResultPoints());
            list.add(ma);
            if (maxCount > 0 && list.size() >= maxCount) {
                break;
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        MultiMaScanResult multi = new MultiMaScanResult();
        multi.maScanResults = list.toArray(new MaScanResult[0]);
        return multi;
    }

    private static MaScanType typeOf(BarcodeFormat format) {
        switch (format) {
            case QR_CODE:
                return MaScanType.QR;
            case DATA_MATRIX:
                return MaScanType.DM;
            case PDF_417:
                return MaScanType.PDF417;
            case EAN_13:
            case EAN_8:
            case UPC_A:
            case UPC_E:
                return MaScanType.PRODUCT;
            case CODE_128:
            case CODE_39:
            case CODE_93:
            case CODABAR:
            case ITF:
                return MaScanType.EXPRESS;
            default:
                return null;
        }
    }

    private static Rect boundsOf(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }
            l = Math.min(l, p.getX());
            t = Math.min(t, p.getY());
            r = Math.max(r, p.getX());
            b = Math.max(b, p.getY());
        }
        return l > r ? null : new Rect((int) l, (int) t, (int) Math.ceil(r), (int) Math.ceil(b));
    }
}
