/*
 * The app's resource ids (R) under the name UiKitR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class UiKitR {

    private UiKitR() {
    }

    public static final class layout {

        private layout() {
        }

        public static final int item_month_calendar = R.layout.item_month_calendar;
        public static final int item_month_calendar_indicator = R.layout.item_month_calendar_indicator;
    }
}
