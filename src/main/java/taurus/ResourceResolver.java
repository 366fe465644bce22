/*
 * Resolves a resource id to the value to show in a given context (for a colour resource, the
 * colour itself, as the host's theme has it). Looked up through BeanContext by the views that let
 * the host theme them (MoziMemberItemView's background); they fall back to their own handling
 * when none is registered.
 */
package taurus;

import android.content.Context;

public interface ResourceResolver {

    int resolve(Context context, int resId);
}
