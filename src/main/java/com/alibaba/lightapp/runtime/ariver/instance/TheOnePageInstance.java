/*
 * One page of an embedded mini app (an Ariver Page) as the home tab and mini-app entry see it: its
 * render view is the content they attach, launchPage shows it, and resume/pause reach the page.
 */
package com.alibaba.lightapp.runtime.ariver.instance;

import android.content.Intent;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;

public class TheOnePageInstance implements IMiniPageInstance {

    private final Page mPage;
    private final Intent mIntent;

    public TheOnePageInstance(Page page, Intent intent) {
        mPage = page;
        mIntent = intent;
    }

    public Page getPage() {
        return mPage;
    }

    @Override
    public View getMainContentView() {
        Render render = mPage.getRender();
        return render != null ? render.getView() : null;
    }

    @Override
    public Intent getIntent() {
        return mIntent;
    }

    @Override
    public void launchPage() {
        mPage.show(mPage.getStartParams());
    }

    /** The page starts with launchPage; nothing more to do here. */
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        mPage.resume();
    }

    @Override
    public void onPause() {
        mPage.pause();
    }

    /** Pause already stopped the page; it stays until onDestroy. */
    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (!mPage.isExited()) {
            mPage.exit(false);
        }
    }
}
