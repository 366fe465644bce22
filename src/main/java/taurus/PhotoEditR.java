/*
 * The app's resource ids (R) under the name PhotoEditR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class PhotoEditR {

    private PhotoEditR() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int aliwx_photo_deal_sticker_delete = R.drawable.aliwx_photo_deal_sticker_delete;
        public static final int aliwx_photo_deal_sticker_rotate = R.drawable.aliwx_photo_deal_sticker_rotate;
    }

    public static final class string {

        private string() {
        }

        public static final int dt_photo_click_input = R.string.dt_photo_click_input;
    }
}
