/*
 * The app's resource ids (R) under the name IMK, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class IMK {

    private IMK() {
    }

    public static final class string {

        private string() {
        }

        public static final int im_data_error = R.string.im_data_error;
    }
}
