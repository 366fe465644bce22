/*
 * Handles one kind of chat route (a postcard naming an in-app URL): says whether it matches, and
 * opens what the route names. It is an ExternalIntentProcessor too, whose priority orders the
 * route processors (higher first).
 */
package taurus;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;

public interface ChatRouteProcessor extends ExternalIntentProcessor {
    boolean match(Context context, Postcard postcard);

    void process(Context context, Postcard postcard);
}
