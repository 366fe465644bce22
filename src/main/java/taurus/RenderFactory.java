/*
 * Creates renders for a context: a plain member render (MemberRenderView's), or member renders for
 * the local user or a remote participant.
 */
package taurus;

import android.content.Context;

public interface RenderFactory {

    MemberRender createRender(Context context);

    MemberRender createLocalRender(Context context);

    MemberRender createRemoteRender(Context context);
}
