/*
 * Gives a ConfModeOption's start the host activity, create request, conference title and session, plus an
 * onConfCreated callback.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;

public interface CreateConfHost {

    Activity getActivity();

    CreateConfRequest getCreateConfRequest();

    String getTitle();

    IConfSession getSession();

    void onConfCreated();

}
