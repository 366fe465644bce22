/*
 * The scan module's runtime interface: the scan page, decoding a QR or bar code from a picture and
 * handling a decoded result. Callers reach an instance through getInterfaceImpl (ServiceLocator).
 * Without a scan module this base opens no scan page and leaves results unhandled, but it decodes
 * pictures itself with ZXing, so "identify QR code" works on any picture.
 */
package com.alibaba.dingtalk.scanbase;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import taurus.BaseRuntimeInterface;
import taurus.ServiceLocator;

public class QRCodeInterface extends BaseRuntimeInterface {

    /** Which codes a scan looks for; value() goes into the scan page's "intent_key_ma_code_type". */
    public enum MaCodeType {
        QrCode(1),
        BarCode(2),
        ALL(3);

        private final int value;

        MaCodeType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public static QRCodeInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getInterface(QRCodeInterface.class);
    }

    /** Opens the scan page with the given options; there is none without the scan module. */
    public void nav2CapturePage(Activity activity, Bundle options) {
    }

    /**
     * The text of the QR or bar code in the picture, or null when none is found. With tryHarder
     * the decoder spends more time on hard pictures.
     */
    public Object codeDecodePictureWithQr(Bitmap bitmap, boolean tryHarder) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result == null ? null : result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** Acts on a decoded code (open its page, show its text); the scan module does that. */
    public void onQRCodeResultArrived(Activity activity, Object result, boolean fromPicture, Bundle extras) {
    }
}
