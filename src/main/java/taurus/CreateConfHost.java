/*
 * Gives a ConfModeOption's start the host activity, create request, preset and session, plus an
 * onConfCreated callback.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;

public interface CreateConfHost {

    Activity getActivity();

    CreateConfRequest getCreateConfRequest();

    String getPreset();

    IConfSession getSession();

    void onConfCreated();

}
