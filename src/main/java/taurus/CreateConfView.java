/*
 * View contract for the conference creation screen, which the presenter uses to bind the session,
 * update titles, controls and device state, set content and dismiss.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.android.mozisdk.conf.IConfSession;

public interface CreateConfView<T extends BasePresenter> extends BasePresenter2<T> {

    void bindSession(IConfSession session);

    void showMemberState(AudioDevice device);

    void setTitle(String title);

    void setControlsVisible(boolean showControls, boolean showTop);

    Context getContext();

    void onDismiss();

    void setContentView(View view);

    /** The page is still shown, so results of the create may still change it. */
    boolean isActive();

}
