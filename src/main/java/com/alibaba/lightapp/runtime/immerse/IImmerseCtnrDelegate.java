/*
 * A half-screen (immersive) container handed to other modules: besides what the container does
 * (IImmerseContainer) it puts its page into a view of the host, either into an activity or into a
 * fragment's child views, under a fragment tag.
 */
package com.alibaba.lightapp.runtime.immerse;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface IImmerseCtnrDelegate extends IImmerseContainer {
    void commmitView(Context context, int containerViewId, String tag);

    void commmitView4Fragment(Fragment fragment, int containerViewId, String tag);
}
