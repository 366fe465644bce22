/*
 * The app's resource ids (R) under the name TeleResourceIds, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class TeleResourceIds {

    private TeleResourceIds() {
    }

    public static final class string {

        private string() {
        }

        public static final int tele_conf_meeting_assistant_cid = R.string.tele_conf_meeting_assistant_cid;
    }
}
