/*
 * The app's strings (R.string) under the name ImStringIds, as the code of package taurus names them; each field is
 * the R.string field of the same name. No instances.
 */
package taurus;

public final class ImStringIds {

    private ImStringIds() {
    }

    public static final int im_enable_burn_chat = R.string.im_enable_burn_chat;
}
