/*
 * Background colour of a member item in the meeting's member views, registered in BeanContext by
 * TeleConfMoziHelper (the theme's member-item colour, with the caller's colour as the fallback).
 */
package taurus;

import android.content.Context;

public interface MemberItemBgColorProvider extends ResourceResolver {

    int getColor(Context context, int defaultColor);

    /** The member views look the colour up as a ResourceResolver (MoziMemberItemView). */
    @Override
    default int resolve(Context context, int resId) {
        return getColor(context, resId);
    }
}
