/*
 * The app's view ids (R.id) under the name TeleConfViewIds, as the code of package taurus names them; each field is
 * the R.id field of the same name. No instances.
 */
package taurus;

public final class TeleConfViewIds {

    private TeleConfViewIds() {
    }

    public static final int pb_conf_calling_progress = R.id.pb_conf_calling_progress;
    public static final int tele_conf_calling_expand_rv = R.id.tele_conf_calling_expand_rv;
}
