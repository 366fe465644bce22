/*
 * Opens the system dialer with a phone number filled in; the user places the call from there.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PhoneDialer {

    private PhoneDialer() {
    }

    public static void dial(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
