/*
 * The app's resource ids (R) under the name ResourceIds2, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ResourceIds2 {

    private ResourceIds2() {
    }

    public static final class id {

        private id() {
        }

        public static final int image_state = R.id.image_state;
        public static final int image_url = R.id.image_url;
    }
}
