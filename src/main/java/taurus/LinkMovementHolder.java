/*
 * The one link movement method that message texts share, so that links in their spans can be
 * tapped.
 */
package taurus;

import android.text.method.LinkMovementMethod;

public class LinkMovementHolder extends LinkMovementMethod {
    private static final LinkMovementHolder INSTANCE = new LinkMovementHolder();

    public static LinkMovementHolder getInstance() {
        return INSTANCE;
    }
}
