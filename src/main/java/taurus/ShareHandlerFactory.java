/*
 * Creates a ShareHandler for the given Context.
 */
package taurus;

import android.content.Context;

public interface ShareHandlerFactory {

    ShareHandler createShareHandler(Context context);
}
