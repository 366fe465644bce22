/*
 * The app's resource ids (R) under the name ScanR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ScanR {

    private ScanR() {
    }

    public static final class raw {

        private raw() {
        }

        public static final int beep = R.raw.beep;
    }
}
