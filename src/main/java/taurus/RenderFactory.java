/*
 * Creates renders for a context: a plain render, or member renders for the local user or a remote
 * participant.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfRender;

public interface RenderFactory {

    IConfRender createRender(Context context);

    MemberRender createLocalRender(Context context);

    MemberRender createRemoteRender(Context context);
}
